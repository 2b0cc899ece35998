/*
 * Checks whether a package is installed and fetches its PackageInfo by scanning the whole list
 * from PackageManager.getInstalledPackages(0); the two lookups use the same linear search and
 * differ only in what they return.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemUtils {

  private static SystemUtils systemUtils;
 /**
  * Returns the stored instance when the static field is set, and otherwise a new SystemUtils;
  * instances hold no state, so either behaves the same.
  */
 public static SystemUtils getInstance(){
 if (systemUtils!=null)
 {
     return  systemUtils;
 }
     return new SystemUtils();
 }
    //判断手机是否安装相应的应用
    public boolean  appIsInstalled(Context context,String packagename)
    {
       PackageManager packageManager=context.getPackageManager();
        boolean installed=false;
        List<PackageInfo>  allpackages=packageManager.getInstalledPackages(0);
        if (allpackages!=null)
        {
            for (int i=0;i<allpackages.size();i++)
            {
                if (allpackages.get(i).packageName.equals(packagename))
                {
                    installed=true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Returns the first matching PackageInfo, or null when the list is null, the name is absent or
     * packagename is null, since equals(null) is false.
     */
    public PackageInfo getAppInfo(Context context,String packagename)
    {
     PackageManager  packageManager=context.getPackageManager();
      PackageInfo packageInfo=null;
      List<PackageInfo> allpackages=packageManager.getInstalledPackages(0);
        if (allpackages!=null)
        {
            for (int i=0;i<allpackages.size();i++)
            {
                if (allpackages.get(i).packageName.equals(packagename))
                {
                   packageInfo=  allpackages.get(i);
                    break;
                }
            }
        }
        return packageInfo;
    }


}
