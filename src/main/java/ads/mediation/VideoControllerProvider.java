package ads.mediation;

import r2.s2_2;

/** A provider of a video controller. */
public interface VideoControllerProvider
{
	/** @return the video controller */
	s2_2 getVideoController();
}
