package com.fenranex.goodmorningpicturequotes.lib.ads

/**
 * Defines the order of ad providers to use.
 */
object AdProviderOrder {
    /**
     * Ad provider type.
     */
    enum class AdProvider {
        ADMOB, MOPUB, HOUSE, APPBRAIN
    }

    /**
     * Returns the order of ad providers to use.
     */
    fun getProviderOrder(): ArrayList<AdProvider> {
        // The list order is the fallback order; a new list is returned on each call, so callers
        // may keep their own index into it.
        val providerOrder = ArrayList<AdProvider>()
        providerOrder.add(AdProvider.ADMOB)
        providerOrder.add(AdProvider.MOPUB)
        providerOrder.add(AdProvider.HOUSE)
        providerOrder.add(AdProvider.APPBRAIN)
        return providerOrder
    }
}
