package app.ads;

public interface PermissionCallback {
    void onStart();
    void onPermissionsResult(String[] permissions, int requestCode, int grantResult);
}
