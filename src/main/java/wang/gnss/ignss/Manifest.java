/*
 * Holds the custom JPush message permission name as a string constant.
 */
package wang.gnss.ignss;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限
     */
    public static final java.lang.String JPUSH_MESSAGE = "wang.gnss.ignss.permission.JPUSH_MESSAGE";
}
}
