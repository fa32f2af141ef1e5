package app.update.api;

/**
 * Fields are bound by the JSON names in the annotations; renaming a field keeps working only while
 * its annotation stays.
 */
public class UpdateInfo {
    @b.b.d.s.c_2("packageName")
    public String packageName;

    @b.b.d.s.c_2("versionCode")
    public int versionCode;

    @b.b.d.s.c_2("requiredUpdate")
    public boolean requiredUpdate;

    @b.b.d.s.c_2("showCancelButton")
    public boolean showCancelButton;

    /**
     * Only this count has a getter whose meaning depends on the caller.
     */
    @b.b.d.s.c_2("countShowDialog")
    public int countShowDialog;

    public int getCountShowDialog() {
        return countShowDialog;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isRequiredUpdate() {
        return requiredUpdate;
    }

    public boolean isShowCancelButton() {
        return showCancelButton;
    }
}
