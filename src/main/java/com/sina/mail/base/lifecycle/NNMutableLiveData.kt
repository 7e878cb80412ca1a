/*
 * MutableLiveData that needs an initial value and accepts only non-null T, so getValue asserts the
 * stored value with !! and returns plain T.
 */
package com.sina.mail.base.lifecycle

import androidx.lifecycle.MutableLiveData

class NNMutableLiveData<T: Any>(
        value: T
): MutableLiveData<T>(value){

    public override fun getValue() = super.getValue()!!

    public override fun postValue(value: T){
        super.postValue(value)
    }

    public override fun setValue(value: T){
        super.setValue(value)
    }
}
