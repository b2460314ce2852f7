package com.miderel.pva;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Requests CAMERA, WRITE_EXTERNAL_STORAGE and RECORD_AUDIO one at a time, using REQUEST_CODE 1, 2
 * and 3 as the step. Step 4 opens CameraActivity.
 */
public class PermissionActivity extends Activity {

    /**
     * Static, so the step is shared by every instance in the process. onCreate resets it to 1 each
     * time.
     */
    private static int REQUEST_CODE;
    @Override

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Requests all permissions.
        REQUEST_CODE = 1;
        setContentView(R.layout.permission_main);


        // When all three permissions are already granted, the chain is skipped and the camera
        // opens directly.
        if(!checkAllPermission(this)){
            getSpecificPermission(this,REQUEST_CODE);
        }else{
            Intent k = new Intent(PermissionActivity.this,CameraActivity.class);
            startActivity(k);
        }
        // If doesnt have all permissions , calls the getSpecificPermission function to ask for permissions.

    }
    @Override
    public void onRequestPermissionsResult(int requestcode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestcode) {
            case 1: {
                // A grant advances to the next step. A denial that can still be explained, or an
                // empty result array from an interrupted request, asks for the same permission
                // again; a denial never to be asked again ends the chain. After step 3 is
                // granted, REQUEST_CODE becomes 4, which opens CameraActivity.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    REQUEST_CODE++;
                    getSpecificPermission(this, REQUEST_CODE);
                } else if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    getSpecificPermission(this, REQUEST_CODE);
                }
                break;
            }
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {


                    REQUEST_CODE++;
                    getSpecificPermission(this, REQUEST_CODE);
                } else if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                    getSpecificPermission(this, REQUEST_CODE);
                }
                break;

            }
            case 3: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    REQUEST_CODE++;
                    getSpecificPermission(this, REQUEST_CODE);
                } else if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    getSpecificPermission(this, REQUEST_CODE);
                }
                break;

            }

        }
        //After request permission function gets callback from grantResults[], and increases REQUEST_CODE to continue from next permission, and request permission again. This basically runs if user allowed permission.
    }

    /**
     * Requests perm only when it is not yet granted. An already granted permission sends no
     * request, so the chain moves straight on to the next step.
     */
    private void getPermission(final Activity activity, final String perm, final int perm_Code,String permission_Name){
        if(ContextCompat.checkSelfPermission(activity,perm) != PackageManager.PERMISSION_GRANTED){

            // True after an earlier denial. The explanation is shown first, and dismissing the
            // cancelable dialog without pressing OK sends no request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,perm)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(permission_Name + " functionality is required to run the application smoothly.");
                builder.setTitle(permission_Name + " Permission");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    //after pressing ok, it runs requestPermissions function of activitycompat.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // perm_Code doubles as the request code so the result arrives in the
                        // matching switch case.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{perm},
                                perm_Code);
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Basic AlertDialog builder.
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{perm},
                        perm_Code);
            }
        }else{
            REQUEST_CODE = perm_Code + 1;
            getSpecificPermission(activity, REQUEST_CODE);
        }
        //In this example , it basically checks if a activity(in our case PermissionActivity) has given permission for "perm". If it has not, it requests permission from user. If it has, it moves on to the next permission.
    }

    /**
     * Maps step 1 to camera, 2 to storage, 3 to audio and 4 to opening CameraActivity. Any other
     * value does nothing.
     */
    public void getSpecificPermission(Activity specific_activity,int permcode){
        // It takes permission code as an argument.

        if(permcode == 1){
            getPermission(specific_activity, Manifest.permission.CAMERA,permcode,"Camera");
        }
        else if(permcode == 2){
            getPermission(specific_activity,Manifest.permission.WRITE_EXTERNAL_STORAGE,permcode,"Storage");

        }
        else if(permcode == 3){
            getPermission(specific_activity,Manifest.permission.RECORD_AUDIO,permcode,"Audio");
        }
        else if(permcode == 4){
            //After every permission asked, there will be a permcode.
            //Eg. 1 = asking for cameras permission.
            Intent k = new Intent(PermissionActivity.this,CameraActivity.class);
            startActivity(k);
            //if permcode == 4 means, user has accepted all permissions. It opens CameraActivity.
        }
    }
    public boolean checkPermission(Activity activity,String perm){
        return ContextCompat.checkSelfPermission(activity,perm) == PackageManager.PERMISSION_GRANTED;

    }
    public boolean checkAllPermission(Activity activity){
        // && short-circuits, so later permissions are not checked once one is missing.
        return checkPermission(activity,Manifest.permission.CAMERA) && checkPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermission(activity,Manifest.permission.RECORD_AUDIO);
    }
}
