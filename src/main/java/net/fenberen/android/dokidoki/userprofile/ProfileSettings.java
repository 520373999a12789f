/*
 * Process-wide singleton holding a current and a saved integer, both starting at 257; restoreValue
 * copies saved over current, and the nested holder class creates the instance on the first
 * getInstance call.
 */
package net.fenberen.android.dokidoki.userprofile;

public class ProfileSettings {

    public int currentValue = 257;
    public int savedValue = 257;

    private static final class SingletonHolder{
        private static final ProfileSettings instance = new ProfileSettings();
    }

    private ProfileSettings(){
    }

    public static ProfileSettings getInstance(){
        return SingletonHolder.instance;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void restoreValue(){
        currentValue = savedValue;
    }
}
