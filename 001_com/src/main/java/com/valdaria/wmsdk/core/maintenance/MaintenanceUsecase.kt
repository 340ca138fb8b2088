package com.valdaria.wmsdk.core.maintenance

internal class MaintenanceUsecase(
    val repository: MaintenanceRepository
) {
    /**
     * Passes the callback straight to the repository, so the MaintenanceInfo it reports reaches the
     * caller unchanged.
     */
    fun checkStatus(callback: (MaintenanceInfo) -> Unit) {
        repository.checkStatus(callback)
    }
}
