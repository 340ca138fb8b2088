package com.valdaria.wmsdk.core.maintenance

internal class MaintenanceUsecase(
    val repository: MaintenanceRepository
) {
    /**
     * Passes the callback straight to the repository, so whatever error string it reports reaches
     * the caller unchanged.
     */
    fun checkStatus(callback: (error: String?) -> Unit) {
        repository.checkStatus(callback)
    }
}
