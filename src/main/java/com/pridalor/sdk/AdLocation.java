/*
 * Defines six fixed ad placement names as string constants that any class can reference.
 */
package com.pridalor.sdk;

public interface AdLocation
{
	String LOCATION_MAIN_MENU			= "Main Menu";
	String LOCATION_GAME_SCREEN			= "Game Screen";
	String LOCATION_HOME_SCREEN			= "Home Screen";
	String LOCATION_QUIT				= "Quit";
	String LOCATION_STARTUP				= "Startup";
	String LOCATION_DEFAULT				= "Default";

}
