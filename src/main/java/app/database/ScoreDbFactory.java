package app.database;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Constructor reference that creates ScoreDbHelper instances
final class ScoreDbFactory extends FunctionReferenceImpl
		implements Function1 {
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
	public final ScoreDbHelper invoke(Object p0) {
		return new ScoreDbHelper((Context) p0);
	}
}
