/*
 * Boolean LiveData that starts as false and routes every set through setFlag, so currentFlag can
 * insist on a non-null value.
 */
package app.livedata;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

public class LoadState extends LiveData< Boolean > {

    @Override
    public void setValue( Boolean value ) {
        this.setFlag( value);
    }

    public Boolean currentFlag () {
        Boolean value = super.getValue();
        Intrinsics.checkNotNull(value);
        return value;
    }

    public void setFlag( boolean flag ) { super.setValue(flag); }
    public LoadState() {
        super();
        // Seeding false keeps currentFlag's non-null check passing before any set.
        super.setValue( false );
    }

}
