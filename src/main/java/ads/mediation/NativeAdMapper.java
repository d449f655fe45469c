package ads.mediation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.RecentlyNonNull;

import java.util.List;
import java.util.Map;

import a2.d_2;
import y1.u_2;

/** Holds the assets of a native ad loaded through mediation. */
@SuppressWarnings("unused")
public abstract class NativeAdMapper
{
	/** Headline of the ad. */
	private String headline;

	/** Descriptive body text for the ad. */
	private String body;

	/** Icon image of the ad. */
	private d_2 icon;

	/** Main images of the ad. */
	private List<d_2> images;

	/** Star rating of the ad. */
	private Double starRating;

	/** Ad choices content. */
	private u_2 adChoicesContent;

	/** Call to action for the ad. */
	private String callToAction;

	/** Store the advertised item is offered in. */
	private String store;

	/** Price of the advertised item. */
	private String price;

	/** Extra data for the ad. */
	private final Bundle extras = new Bundle();

	/** The media view of the ad. */
	private View mediaView;

	/** The ad choices view. */
	private View adChoicesView;

	/** Advertiser of the ad. */
	private String advertiser;

	/** Tracking data set by the adapter. */
	private Object trackingData;

	/** Whether image clicks are handled by the ad. */
	private boolean overrideImageClickHandling;

	/** Whether or not the ad has video content. */
	private boolean hasVideoContent;

	/** Aspect ratio of the media content. */
	private float mediaContentAspectRatio;

	/** Whether video clicks are handled by the ad. */
	private boolean overrideVideoClickHandling;

	/**
	 * Defaults to false until set; read back through isOverrideImageClickHandling.
	 */
	public final void setOverrideImageClickHandling(boolean overrideImageClickHandling)
	{
		this.overrideImageClickHandling = overrideImageClickHandling;
	}

	/**
	 * Sets the store for the ad.
	 *
	 * @param store string store name
	 * @see #getStore()
	 */
	public final void setStore(@RecentlyNonNull String store)
	{
		this.store = store;
	}

	/** Tracks the given view together with its mapped clickable and non-clickable views. */
	public abstract void trackView(@RecentlyNonNull View view, @RecentlyNonNull Map<String, View> mappedClickableViews, @RecentlyNonNull Map<String, View> mappedNonClickableViews);

	/**
	 * Returns {@code true} if the ad is overriding image click handling, or {@code false} otherwise.
	 */
	public final boolean isOverrideImageClickHandling()
	{
		return overrideImageClickHandling;
	}

	/** Returns the price value of the ad. */
	@RecentlyNonNull
	public final String getPrice()
	{
		// Null until setPrice is called, despite the non-null annotation.
		return price;
	}

	/**
	 * Returns the extra data of the ad.
	 */
	@RecentlyNonNull
	public final Bundle getExtras()
	{
		// Always the same Bundle created with the mapper and never null, so extras are added by
		// mutating the returned instance.
		return extras;
	}

	/**
	 * Sets the price for the ad.
	 *
	 * @param price String representation of the price.
	 * @see #getPrice()
	 */
	public final void setPrice(@RecentlyNonNull String price)
	{
		this.price = price;
	}

	/**
	 * Does nothing by default; subclasses override it to release tracking started in trackView.
	 */
	public void untrackAll() {}

	/**
	 * Returns a descriptive text for the ad.
	 */
	@RecentlyNonNull
	public final String getBody()
	{
		// Null until setBody is called.
		return body;
	}

	/**
	 * Returns the headline for the ad.
	 */
	@RecentlyNonNull
	public final String getHeadline()
	{
		// Null until setHeadline is called.
		return headline;
	}

	/**
	 * Hook for handling a click on the ad; does nothing by default.
	 */
	public void handleClick(@RecentlyNonNull View rootView) {}

	/**
	 * Returns the star rating of this ad.
	 */
	@RecentlyNonNull
	public final Double getStarRating()
	{
		// Boxed, so it is null until setStarRating; unboxing an unset rating into a double throws
		// NullPointerException.
		return starRating;
	}

	/**
	 * Sets the star rating of this ad.
	 */
	public final void setStarRating(@RecentlyNonNull Double starRating)
	{
		this.starRating = starRating;
	}

	/**
	 * Sets the headline for the ad.
	 */
	public final void setHeadline(@RecentlyNonNull String headline)
	{
		this.headline = headline;
	}

	/**
	 * Returns the advertiser of the ad.
	 */
	@RecentlyNonNull
	public final String getAdvertiser()
	{
		return advertiser;
	}

	/**
	 * Sets the advertiser name.
	 */
	public final void setAdvertiser(@RecentlyNonNull String advertiser)
	{
		this.advertiser = advertiser;
	}

	/**
	 * Sets the tracking data of the ad.
	 */
	public final void setTrackingData(@RecentlyNonNull Object trackingData)
	{
		this.trackingData = trackingData;
	}

	/**
	 * Read back through isOverrideVideoClickHandling, which reports false until this is called.
	 */
	public final void setOverrideVideoClickHandling(boolean override)
	{
		this.overrideVideoClickHandling = override;
	}

	/**
	 * Sets the ad choices content.
	 */
	public final void setAdChoicesContent(@RecentlyNonNull u_2 adChoicesContent)
	{
		this.adChoicesContent = adChoicesContent;
	}

	/** Returns the ad choices content for the ad. */
	@RecentlyNonNull
	public final u_2 getAdChoicesContent()
	{
		// Null until setAdChoicesContent is called.
		return adChoicesContent;
	}

	/** Returns whether or not the ad has video content. */
	public boolean hasVideoContent()
	{
		return hasVideoContent;
	}

	/**
	 * Does nothing by default; subclasses override it to stop tracking a single view.
	 */
	public void untrackView(@RecentlyNonNull View view) {}

	/**
	 * Returns an image corresponding to the ad's icon.
	 */
	@RecentlyNonNull
	public final d_2 getIcon()
	{
		// Null until setIcon is called.
		return icon;
	}

	/**
	 * Sets images corresponding to the ad's main images.
	 */
	public final void setImages(@RecentlyNonNull List<d_2> images)
	{
		// Keeps the caller's list reference, so later changes to that list show through getImages.
		this.images = images;
	}

	/**
	 * Returns tracking data Object previously set with {@link #setTrackingData(Object)}
	 */
	@RecentlyNonNull
	public final Object getTrackingData()
	{
		// Returned as the same Object that was stored, or null if setTrackingData was never
		// called.
		return trackingData;
	}

	/**
	 * Returns the {@link View} corresponding to the ad's media.
	 */
	@RecentlyNonNull
	public View getMediaView()
	{
		// Not final, so subclasses can supply their own media view.
		return mediaView;
	}

	/**
	 * Returns the call to action text for the ad.
	 */
	@RecentlyNonNull
	public final String getCallToAction()
	{
		return callToAction;
	}

	/**
	 * Returns the View for the ad choices icon.
	 *
	 * @return adChoicesView the ad choices view
	 */
	@RecentlyNonNull
	public View getAdChoicesView()
	{
		// Not final, so subclasses can supply their own ad choices view.
		return adChoicesView;
	}

	public final void setCallToAction(@RecentlyNonNull String callToAction)
	{
		this.callToAction = callToAction;
	}

	/**
	 * Returns the store for the ad.
	 */
	@RecentlyNonNull
	public final String getStore()
	{
		return store;
	}

	/** Sets an image corresponding to the ad's icon. */
	public final void setIcon(@RecentlyNonNull d_2 icon)
	{
		this.icon = icon;
	}

	/** Sets descriptive text for the ad. */
	public final void setBody(@RecentlyNonNull String body)
	{
		this.body = body;
	}

	/** Returns the list of main images of the ad. */
	@RecentlyNonNull
	public final List<d_2> getImages()
	{
		return images;
	}

	/** Returns the aspect ratio of media content. */
	public float getMediaContentAspectRatio()
	{
		return mediaContentAspectRatio;
	}

	/** Returns the duration of the video ad. */
	public float getVideoDuration()
	{
		// Always 0 unless a subclass overrides it.
		return 0f;
	}

	/**
	 * Returns true if video clicks are handled by the ad. The default is {@code false}.
	 */
	public final boolean isOverrideVideoClickHandling()
	{
		return overrideVideoClickHandling;
	}

	/**
	 * Returns the current time of the video.
	 */
	public float getVideoCurrentTime()
	{
		// Always 0 unless a subclass overrides it.
		return 0f;
	}
}
