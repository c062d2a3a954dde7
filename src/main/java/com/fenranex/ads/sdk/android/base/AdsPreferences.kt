/*
 * Holds optional age and gender targeting values, each null until set; the setters return the same
 * instance so calls can be chained.
 */
package com.fenranex.ads.sdk.android.base

class AdsPreferences {
    enum class Gender {
        MALE,
        FEMALE
    }

    private var age: Int? = null

    private var gender: Gender? = null

    fun setAge(age: Int): AdsPreferences {
        this.age = age
        return this
    }

    fun setGender(gender: Gender): AdsPreferences {
        this.gender = gender
        return this
    }

    fun getAge(): Int? {
        return age
    }

    fun getGender(): Gender? {
        return gender
    }
}
