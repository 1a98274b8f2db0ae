/*
 * Starts or stops the Dropbox sync service as connectivity changes. On a connectivity broadcast it
 * reads the configured sync network mode and asks Utility whether the active network suits it;
 * that result, isAlive, decides through DropboxServiceStarter whether the service runs. The first
 * handled broadcast always applies the result, while later ones act only when it differs from the
 * last applied value, so repeated identical broadcasts don't start or stop the service again. A
 * broadcast with any other action counts as not alive. When there is no active network, or the
 * mode is WIFI and the network does not qualify, notification 0 is cancelled.
 */
package kr.co.mz.sevendays.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.dropbox.DropboxServiceStarter;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Utility;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {

    /**
     * Set only when the receiving context itself provides services; used by writeLog.
     */
    ISevenDaysServiceProvider service = null;
    DropboxServiceStarter mServiceStarter;

    /**
     * Holds the last applied isAlive so that only changes trigger a start or stop.
     */
    boolean isPreviousValue = false;
    /**
     * Marks that one result has been applied, so the first broadcast acts without comparing.
     */
    boolean isInit = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if( context instanceof ISevenDaysServiceProvider)
            this.service = (ISevenDaysServiceProvider)context;

        try {
            boolean isAlive = false;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                ConfigurationProvider configurationProvider = new ConfigurationProvider(context);
                ConfigurationProvider.DropboxSyncOption option = configurationProvider.getDropboxSyncOption();
                NetworkModes currentMode = null;
                // With no sync option, currentMode stays null and isAlive stays false even on an
                // active network.
                if( option != null)
                    currentMode = option.DropboxSyncConnMode.getValue();

                if (activeNetInfo != null) {
                    if (currentMode != null) {

                        boolean isConnectedDropboxNetwork = Utility.isConnectedDropboxNetwork(context, currentMode);
                        if(isConnectedDropboxNetwork ) {
                            isAlive = true;
                        }else if( currentMode == NetworkModes.WIFI ) {
                            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if( notificationManager != null)
                                notificationManager.cancel(0);
                        }
                    }
                }else {
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if( notificationManager != null)
                        notificationManager.cancel(0);
                }
            }

            // If the application context does not implement ISevenDaysServiceProvider, the cast
            // throws and writeLog records it, and the stored state is left unchanged.
            ISevenDaysServiceProvider appService = (ISevenDaysServiceProvider) context.getApplicationContext();
            appService.getLogger().write(LogKinds.INFO, "DropboxSyncService", String.format("NetworkStatusChangedReceiver > isAlive : %b, hashcode : %d", isAlive, hashCode()));

            // Created once per receiver instance and reused for later broadcasts.
            if( mServiceStarter == null)
                mServiceStarter = new DropboxServiceStarter(context);

            if( isInit ) {
                if(isPreviousValue != isAlive) {
                    isPreviousValue = isAlive;
                    if (isAlive)
                        mServiceStarter.tryStartService();
                    else
                        mServiceStarter.stop();
                }
            }else {
                isInit = true;
                isPreviousValue = isAlive;
                if(isAlive)
                    mServiceStarter.tryStartService();
                else
                    mServiceStarter.stop();
            }
        }catch(Exception ex) {
            writeLog(ex);
        }
    }

    /**
     * ISevenDaysServiceProvider 인터페이스로 전달받은 경우 해당 객체를 이용하여 로그 작성 처리.
     * NG: 일반 로그 작성 함수 사용.
     */
    private void writeLog(Throwable e) {
        if (service != null) {
            service.getLogger().write(e);
        } else {
            Log.error(getClass(), e.getMessage());
        }
    }
}
