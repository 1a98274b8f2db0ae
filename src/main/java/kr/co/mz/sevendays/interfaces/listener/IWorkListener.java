package kr.co.mz.sevendays.interfaces.listener;

/**
 * Reports the start, progress text and end of a unit of work, and its failure.
 */
public interface IWorkListener {
    void onStartWork();
    void progress(String... status);
    void onFinishWork();
    void onFailWork();
}
