/*
 * Plain data holder for one listed app: its display name, package name and icon. toString shows
 * the icon and name but not the package.
 */
package app.status;

import android.graphics.drawable.Drawable;

public class AppModel {

    public String appName;
    public String packageName;
    public Drawable drawable;

    @Override
    public String toString() {
        return "AppModel{" +
                "drawable=" + drawable +
                ", appName='" + appName + '\'' +
                '}';
    }
}
