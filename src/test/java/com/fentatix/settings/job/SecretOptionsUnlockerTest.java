package com.fentatix.settings.job;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecretOptionsUnlockerTest {

	private static void press(SecretOptionsUnlocker unlocker, int version, int deviceId, int copyright) {
		for (int i = 0; i < version; i++) unlocker.pressedVersion();
		for (int i = 0; i < deviceId; i++) unlocker.pressedDeviceId();
		for (int i = 0; i < copyright; i++) unlocker.pressedCopyright();
	}

	@Test
	public void fourTwoTenTapsUnlock() {
		SecretOptionsUnlocker unlocker = new SecretOptionsUnlocker();
		press(unlocker, 4, 2, 10);
		assertTrue(unlocker.areSecretOptionsUnlocked());
	}

	@Test
	public void anExtraTapInAnyStageKeepsItLocked() {
		SecretOptionsUnlocker tooManyVersion = new SecretOptionsUnlocker();
		press(tooManyVersion, 5, 2, 10);
		// Checked through areSecretOptionsLocked, not by negating the unlocked query.
		assertTrue(tooManyVersion.areSecretOptionsLocked());

		SecretOptionsUnlocker tooManyDeviceId = new SecretOptionsUnlocker();
		press(tooManyDeviceId, 4, 3, 10);
		assertTrue(tooManyDeviceId.areSecretOptionsLocked());
	}
}
