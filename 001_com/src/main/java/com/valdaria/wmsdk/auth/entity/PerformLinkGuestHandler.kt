/*
 * Applies the outcome of linking a guest account to another platform. As a function from LinkDto,
 * on success it copies the reply into AuthManager.instance.user, stores the new tokens through
 * platform.updateLocalTokenData, clears the guest id and reports success. A failure is reported
 * with the server's error code, error type and user id. Each invoke ends in exactly one call of
 * completion, from whichever branch runs.
 */
package com.valdaria.wmsdk.auth.entity

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.BlockedInfo
import com.valdaria.wmsdk.auth.data.model.LinkResult
import com.valdaria.wmsdk.auth.data.remote.dto.LinkDto
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.lanririo.dc
import org.json.JSONArray

internal class PerformLinkGuestHandler(
    private val targetLinkPlatformType: WMSDKAuth.PlatformType,
    private val platform: AuthPlatform,
    private val completion: (LinkResult) -> Unit
) : (LinkDto) -> Unit {
    override fun invoke(linkDto: LinkDto) {
        when (linkDto) {
            is LinkDto.Success -> {
                val authUser = AuthManager.instance.user
                authUser.platformUid = linkDto.result.userInfos.userInfo.userId
                authUser.provider = targetLinkPlatformType.name
                authUser.accessToken = linkDto.result.tokenInfo.accessToken
                authUser.refreshToken = linkDto.result.tokenInfo.refreshToken
                authUser.constantData = linkDto.result.constantData
                // The refund block list is kept as its JSON array text.
                authUser.refundList = JSONArray(linkDto.result.userInfos.refundBlocks).toString()
                // Integer flags become Booleans by comparison with 1, so 0, 2 or any other value
                // reads as false.
                authUser.agreedTerms = linkDto.result.userInfos.userInfo.policyAgree == 1
                val isBlocked = linkDto.result.userInfos.userInfo.blocked == 1
                val blockedDate = linkDto.result.userInfos.userInfo.blockedDate
                val blockedType = linkDto.result.userInfos.userInfo.blockedType
                authUser.blockedInfo = BlockedInfo(isBlocked, blockedDate, blockedType)
                authUser.quit = linkDto.result.userInfos.userInfo.quit == 1
                authUser.twoFactorStatus = linkDto.result.userInfos.twoFactorStatus
                authUser.verificationRequired = linkDto.result.userInfos.verificationInfo.required
                authUser.verificationWebViewUrl = linkDto.result.userInfos.verificationInfo.url
                authUser.loginCountry = linkDto.result.loginCountry
                // provider was set to the target platform's name above, so the tokens are saved
                // under that name.
                platform.updateLocalTokenData(
                    linkDto.result.tokenInfo.accessToken,
                    linkDto.result.tokenInfo.refreshToken,
                    linkDto.result.tokenInfo.expiresIn,
                    authUser.provider
                )
                // The guest id is cleared only after the new tokens are saved, and before the
                // caller is told of success.
                platform.clearGuestId()
                completion.invoke(
                    LinkResult.Success(Define.SDK_RESULT_SUCCESS, dc.`ˏ͔͑Ɏ`(106977879))
                )
            }

            is LinkDto.Failure -> {
                // For error code -99 the failure still carries token data. Those tokens are saved
                // under the target platform's name when present, but the user object is left
                // unchanged.
                if (linkDto.error.errorCode == -99) {
                    linkDto.result.tokenInfo?.let {
                        platform.updateLocalTokenData(
                            it.accessToken,
                            it.refreshToken,
                            it.expiresIn,
                            targetLinkPlatformType.name
                        )
                    }
                }
                // The user id from the failure reply is returned as userId so the caller can
                // identify the existing account.
                completion.invoke(
                    LinkResult.Failure(
                        code = linkDto.error.errorCode,
                        data = linkDto.error.errorType,
                        userId = linkDto.result.userInfo.userId
                    )
                )
            }
        }
    }
}
