package com.fentatix.settings.job;

public class SecretOptionsUnlocker {

    private int versionCounter = 0;
    private int deviceIdCounter = 0;
    private int copyrightCounter = 0;
    private boolean isUnlocked = false;

    public void pressedVersion() {
        versionCounter++;
        // Each version tap restarts the later stages, so an extra version tap leaves the count at
        // 5 and the next device-id tap resets everything.
        deviceIdCounter = 0;
        copyrightCounter = 0;
    }

    public void pressedDeviceId() {
        if (versionCounter == 4) {
            deviceIdCounter++;
        } else {
            resetAllCounters();
        }
    }

    public void pressedCopyright() {
        if (versionCounter == 4 && deviceIdCounter == 2) {
            copyrightCounter++;
        } else {
            resetAllCounters();
        }

        if (copyrightCounter == 10) {
            isUnlocked = true;
        }

    }

    private void resetAllCounters() {
        versionCounter = 0;
        deviceIdCounter = 0;
        copyrightCounter = 0;
    }

    public boolean areSecretOptionsUnlocked() {
        return isUnlocked;
    }

    public boolean areSecretOptionsLocked() {
        return !areSecretOptionsUnlocked();
    }

}
