package app.database;

import android.content.Context;

import w5.l_2;

import x5.h_2;

// Constructor reference that creates ScoreDbHelper instances
final class ScoreDbFactory extends h_2
		implements l_2<Context, ScoreDbHelper> {
  public static final ScoreDbFactory INSTANCE = new ScoreDbFactory();

  ScoreDbFactory() {
    super(1, //arity
      ScoreDbHelper.class, //owner
      "<init>", //Function name is ctr name
      "<init>(Landroid/content/Context;)V", //descriptor -> type and args
      0 //flags
    );
  }

	/**
	 * Takes one Context, matching the arity 1 and descriptor passed to the base constructor.
	 */
	@Override
	public final ScoreDbHelper h(Context p0) {
		return new ScoreDbHelper(p0);
	}
}
