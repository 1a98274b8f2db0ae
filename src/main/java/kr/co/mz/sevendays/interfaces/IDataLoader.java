/*
 * Contract for starting an asynchronous data load and stopping it.
 */
package kr.co.mz.sevendays.interfaces;

public interface IDataLoader {
    void loadDataAsync();
    void stopLoaddataAsync();
}
