/*
 * Gives Mod Menu a config screen factory: BlurringClient.createSettingsScreen, with Mod Menu's
 * screen as parent.
 */
package com.talrodor.blurring;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class BlurringModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return BlurringClient::createSettingsScreen;
	}
}
