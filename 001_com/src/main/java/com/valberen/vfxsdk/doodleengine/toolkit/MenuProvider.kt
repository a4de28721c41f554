/*
 * Combines the extra-menu and AI-menu contracts into one provider type.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

interface MenuProvider : ExtraMenuProvider, AiMenuProvider
