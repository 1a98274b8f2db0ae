/*
 * Gives access to shared app services: the application context, data manager, file storage and
 * logger; the receivers below cast a Context or activity to it.
 */
package kr.co.mz.sevendays.interfaces;

import android.content.Context;

import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.util.Logger;

public interface ISevenDaysServiceProvider {
    Context    getAppContext();
    DataManager  getDataManager();
    DataFileStorage getStorage();
    Logger getLogger();
}
