/*
 * Declares platform-specific operations, such as photos, sharing, links, ads, consent, backup,
 * mail, app version and visible frame height, for each launcher to implement.
 */
package com.garsarix.kitchenassistant;

import com.garsarix.kitchenassistant.controllers.RecountController;

public interface NativeFeatures {
	void addPhoto(RecountController controller);
	void backup();
 	void checkForConsent();
	int currentVisibleFrameHeight();
	void disableAds();
	String getAppVersion();
	void openInstagram();
	void openLink(String link);
	void review();
	void share();
	void shareRecipe(String recipe);
	void shareTemp(String uri);
	void showPrivacyPolicy(String link);
	void sendMail();
}
