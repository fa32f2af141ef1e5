/*
 * Gson maps each element of the update response's JSON array onto this plain holder through the
 * SerializedName keys, which match the field names. Keys missing from the JSON leave the Java
 * defaults of 0, false or null.
 */
package app.update.api;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("packageName")
    public String packageName;

    @SerializedName("versionCode")
    public int versionCode;

    @SerializedName("requiredUpdate")
    public boolean requiredUpdate;

    @SerializedName("showCancelButton")
    public boolean showCancelButton;

    @SerializedName("countShowDialog")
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
