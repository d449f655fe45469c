package config;

/**
 * The ad accounts whose ad units the banner may load; an ad unit id starts with its account,
 * before the first '/'.
 */
public enum AdAccount {
    DEFAULT("ca-app-pub-0000000000000000");

    private final String id;

    AdAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
