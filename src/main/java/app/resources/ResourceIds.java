package app.resources;

/** Application resource identifier constants. */
public final class ResourceIds
{
	/** The identifier. */
	public static final int resourceId;

	static {
		// Assigned once in a static initializer, so the value is fixed at class load.
		resourceId = 2131886182;
	}
}
