/*
 * Gives Mod Menu a config screen that YACL generates from ModConfig's fields, opened over the
 * previous screen.
 */
package me.eren.betterirc.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> ModConfig.HANDLER.generateGui().generateScreen(parent);
    }
}
