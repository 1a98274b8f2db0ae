/*
 * Contract for stepping through fragments: pick one by type, load the first, go next or previous,
 * and query the current fragment and the count.
 */
package kr.co.mz.sevendays.interfaces;

import java.lang.reflect.Type;

import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;

public interface IFragmentNavigater {
    void setFragmentLoad(Type fragment);
    SevenDaysBaseFragment getCurrentFragment();
    int  getFragmentCount();
    void loadFirstFragment();
    void nextFragment();
    void previousFragment();

}
