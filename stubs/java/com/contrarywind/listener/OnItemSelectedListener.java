// Stand-in for contrarywind WheelView's OnItemSelectedListener (com.contrarywind.listener): told which item a wheel
// settled on after the user scrolled or tapped it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
