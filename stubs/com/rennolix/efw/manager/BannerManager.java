package com.rennolix.efw.manager;

/**
 * STAND-IN for the device's ad service, which this build does not have. It serves one text
 * banner made from the application properties Banner-Text and Banner-URL. Mode 0 (banners shown)
 * when Banner-Text is set, otherwise mode 1 (no banners).
 */
public final class BannerManager {
	private static BannerManager instance;
	private Banner banner;
	private boolean read;

	private BannerManager() {
	}

	public static synchronized BannerManager getInstance() {
		if (instance == null)
			instance = new BannerManager();
		return instance;
	}

	/** 0 banners shown, 1 none. */
	public final int getMode() {
		return nextBanner() != null ? 0 : 1;
	}

	/** The banner to show, or null when the properties name none. */
	public final synchronized Banner nextBanner() {
		if (!read && EMidlet.getInstance() != null && EMidlet.getInstance().getProperties() != null) {
			read = true;
			AppProperties properties = EMidlet.getInstance().getProperties();
			if (properties.bannerText != null)
				banner = new Banner(0, properties.bannerText, properties.bannerUrl);
		}
		return banner;
	}

	/** True while that banner is still the one served. */
	public final boolean isActive(Banner banner) {
		return banner != null && banner == nextBanner();
	}

	/** The stand-in never pauses its ads. */
	public final boolean isSuspended() {
		return false;
	}
}
