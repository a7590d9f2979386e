package com.application.zomato.push;

/**
 * RegistrationTask under the name the splash screen uses: creating one registers the device for
 * pushes.
 */
public class PushInitializer extends RegistrationTask {
}
