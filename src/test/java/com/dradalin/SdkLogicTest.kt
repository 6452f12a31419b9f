/*
 * Runs on the default JUnit runner and tests logic that needs no screen. It covers request
 * parameter classes turned into form maps, user name and provider helpers, biometric credential
 * ordering and local storage, phone formatting, the resend countdown, back action choice and
 * placement of custom organization profile rows. Two tests write process-wide settings,
 * Clerk.environment and BiometricCredentialStorage.fileStore. Both put the setting back to null at
 * the end so later tests start from none.
 */
package com.dradalin

import androidx.compose.ui.text.AnnotatedString
import com.dradalin.api.Clerk
import com.dradalin.api.biometriccredential.BiometricCredentialFileStore
import com.dradalin.api.biometriccredential.BiometricCredentialLocalRecord
import com.dradalin.api.biometriccredential.BiometricCredentialStorage
import com.dradalin.api.biometriccredential.CreatedAtDescendingComparator
import com.dradalin.api.biometriccredential.DefaultBiometricCredentialLocalStore
import com.dradalin.api.biometriccredential.IdDescendingComparator
import com.dradalin.api.biometriccredential.UpdatedAtDescendingComparator
import com.dradalin.api.externalaccount.ExternalAccount
import com.dradalin.api.network.model.environment.Environment
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.toMap
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.user.User
import com.dradalin.api.user.fullName
import com.dradalin.api.user.getUnconnectedProviders
import com.dradalin.api.user.toMap
import com.dradalin.ui.core.appbar.resolveBackAction
import com.dradalin.ui.core.input.ResendTimerState
import com.dradalin.ui.core.input.phoneVisualTransformation
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRow
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileCustomRowPlacement as P
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileListRow
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileRow
import com.dradalin.ui.organizationprofile.custom.OrganizationProfileSection
import com.dradalin.ui.organizationprofile.custom.buildOrganizationProfileRenderedRows
import com.dradalin.ui.organizationprofile.custom.effectiveOrganizationProfileCustomRows
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SdkLogicTest {
    @Test
    fun signInAndUserRequestsMapToTheirFormFields() {
        // Each subtype adds its own fixed "strategy" value next to its fields under snake_case
        // keys. Map equality ignores order, so only keys and values are compared.
        assertEquals(mapOf("code" to "1", "strategy" to "reset_password_phone_code"), SignIn.AttemptFirstFactorParams.ResetPasswordPhoneCode("1").toMap())
        assertEquals(mapOf("public_key_credential" to "k", "strategy" to "passkey"), SignIn.AttemptFirstFactorParams.Passkey("k").toMap())
        assertEquals(mapOf("code" to "2", "strategy" to "totp"), SignIn.AttemptSecondFactorParams.TOTP("2").toMap())
        // Booleans become the strings "true" or "false", and false is sent rather than left out.
        assertEquals(
            mapOf("strategy" to "oauth_google", "redirect_url" to "app://cb", "legal_accepted" to "false"),
            SignIn.AuthenticateWithRedirectParams.OAuth(OAuthProvider.GOOGLE, "app://cb", legalAccepted = false).toMap(),
        )
        assertEquals(
            mapOf("strategy" to "enterprise_sso", "redirect_url" to "app://cb", "identifier" to "a@b.se"),
            SignIn.AuthenticateWithRedirectParams.EnterpriseSSO(redirectUrl = "app://cb", identifier = "a@b.se").toMap(),
        )
        assertEquals(mapOf("identifier" to "a@b.se", "password" to "pw", "strategy" to "password"), SignIn.CreateParams.Strategy.Password("a@b.se", "pw").toMap())
        assertEquals(mapOf("ticket" to "t", "strategy" to "ticket"), SignIn.CreateParams.Strategy.Ticket("t").toMap())
        // Identifier is the one create strategy here whose map has no "strategy" key.
        assertEquals(mapOf("identifier" to "a@b.se"), SignIn.CreateParams.Strategy.Identifier("a@b.se").toMap())
        assertEquals(
            mapOf("email_address_id" to "e", "redirect_uri" to "r", "code_challenge" to "c", "code_challenge_method" to "S256", "strategy" to "email_link"),
            SignIn.PrepareFirstFactorParams.EmailLink("e", "r", "c").toMap(),
        )
        assertEquals(mapOf("phone_number_id" to "p", "strategy" to "phone_code"), SignIn.PrepareFirstFactorParams.PhoneCode("p").toMap())
        // With no arguments, the passkey prepare map holds only its strategy.
        assertEquals(mapOf("strategy" to "passkey"), SignIn.PrepareFirstFactorParams.Passkey().toMap())
        assertEquals(mapOf("strategy" to "phone_code", "phone_number_id" to "p"), SignIn.PrepareSecondFactorParams("phone_code", "p").toMap())

        assertEquals(mapOf("strategy" to "oauth_apple", "redirect_url" to "r"), User.CreateExternalAccountParams(OAuthProvider.APPLE, "r").toMap())
        // When nothing is set the map is empty, so unset fields are left out rather than sent
        // empty.
        assertEquals(emptyMap<String, String>(), User.UpdateMetadataParams().toMap())
        // An empty first name is kept because it was set; the unset fields do not appear.
        assertEquals(mapOf("first_name" to "", "unsafe_metadata" to "{}"), User.UpdateParams(firstName = "", unsafeMetadata = "{}").toMap())
        assertEquals(
            mapOf("new_password" to "n", "sign_out_of_other_sessions" to "true"),
            User.UpdatePasswordParams(newPassword = "n", signOutOfOtherSessions = true).toMap(),
        )
    }

    @Test
    fun userFullNameAndUnconnectedProviders() {
        assertEquals("Jane Doe", User("u", "a@b.se", "Jane", "Doe").fullName())
        // A blank first name is skipped, so there is no leading space. With no names at all the
        // result is an empty string, not null.
        assertEquals("Doe", User("u", "a@b.se", " ", "Doe").fullName())
        assertEquals("", User("u", "a@b.se").fullName())

        val user = User("u", "a@b.se", verifiedExternalAccounts = listOf(ExternalAccount("ea", "oauth_apple")))
        // With no environment loaded, there are no providers to offer.
        Clerk.environment = null
        assertEquals(emptyList<OAuthProvider>(), user.getUnconnectedProviders())
        Clerk.environment = Environment(listOf(OAuthProvider.GOOGLE, OAuthProvider.APPLE, OAuthProvider.LINEAR))
        // The result is the environment's providers minus those already connected (oauth_apple
        // here), in the environment's order.
        assertEquals(listOf(OAuthProvider.GOOGLE, OAuthProvider.LINEAR), user.getUnconnectedProviders())
        Clerk.environment = null
    }

    @Test
    fun credentialComparatorsAndLocalStore() {
        val a = BiometricCredentialLocalRecord("a", createdAt = 1, updatedAt = 5, appIdentifier = "x")
        val b = BiometricCredentialLocalRecord("b", createdAt = 1, updatedAt = 9, appIdentifier = "y")
        val c = BiometricCredentialLocalRecord("c", createdAt = 3, updatedAt = 1, appIdentifier = "x")
        val created = CreatedAtDescendingComparator()
        // Newest creation first: c (3) leads, and a and b, tied at 1, keep their input order
        // because sortedWith is stable.
        assertEquals(listOf(c, a, b), listOf(a, b, c).sortedWith(created))
        // The comparator passed in orders first and the outer one breaks its ties. c still leads,
        // then b comes before a by descending id. The updatedAt variant gives the same order
        // because b's 9 beats a's 5.
        assertEquals(listOf(c, b, a), listOf(a, b, c).sortedWith(IdDescendingComparator(created)))
        assertEquals(listOf(c, b, a), listOf(a, b, c).sortedWith(UpdatedAtDescendingComparator(created)))

        // With no file store, the local store reads as empty.
        BiometricCredentialStorage.fileStore = null
        assertEquals(emptyList<BiometricCredentialLocalRecord>(), DefaultBiometricCredentialLocalStore.all())
        // The temp file is deleted at once so the store starts with no file, and deleteOnExit
        // removes whatever the store writes.
        val file = File.createTempFile("credentials", ".json").apply { delete(); deleteOnExit() }
        BiometricCredentialStorage.fileStore = BiometricCredentialFileStore(file)
        // The second save of a replaces it by id, so three ids are stored and a's updatedAt
        // becomes 7.
        listOf(a, b, c, a.copy(updatedAt = 7)).forEach(DefaultBiometricCredentialLocalStore::save)
        assertEquals(7L, DefaultBiometricCredentialLocalStore.credential("a")?.updatedAt)
        // all filters by appIdentifier, so b, which belongs to y, is left out.
        assertEquals(listOf("c", "a"), DefaultBiometricCredentialLocalStore.all("x").map { it.id })
        DefaultBiometricCredentialLocalStore.delete("c")
        assertNull(DefaultBiometricCredentialLocalStore.credential("c"))
        // Three ids minus the deleted c leave 2.
        assertEquals(2, DefaultBiometricCredentialLocalStore.all().size)
        BiometricCredentialStorage.fileStore = null
    }

    @Test
    fun phoneNumbersFormatAsTyped() {
        // SE grouping gives 070-123 45 67. The first 8 digits, 07012345, fill 10 characters once
        // the dash and a space are added, so offset 8 maps to 10 and back.
        val se = phoneVisualTransformation("SE").filter(AnnotatedString("0701234567"))
        assertEquals("070-123 45 67", se.text.text)
        assertEquals(10, se.offsetMapping.originalToTransformed(8))
        assertEquals(8, se.offsetMapping.transformedToOriginal(10))
        val us = phoneVisualTransformation("US").filter(AnnotatedString("2015550123"))
        assertEquals("(201) 555-0123", us.text.text)
        assertEquals(1, us.offsetMapping.transformedToOriginal(1))
        // An offset past the input clamps to the end of the 14-character formatted text.
        assertEquals(14, us.offsetMapping.originalToTransformed(99))
    }

    @Test
    fun resendTimerCountsDownAndRestarts() = runTest {
        val timer = ResendTimerState(3)
        val job = launch { timer.countDown() }
        // runTest uses virtual time, and advanceTimeBy runs only tasks due strictly before the new
        // time. So 1001 ms, not 1000, lets the first one-second tick fire.
        advanceTimeBy(1_001)
        assertEquals(2, timer.secondsRemaining)
        // Three more seconds run the count down to 0; countDown then returns, so the job can be
        // joined.
        advanceTimeBy(3_000)
        assertEquals(0, timer.secondsRemaining)
        job.join()
        // restart sets the count back to its starting 3 and records one restart.
        timer.restart()
        assertEquals(3, timer.secondsRemaining)
        assertEquals(1, timer.restartCount)
    }

    @Test
    fun backActionAndOrganizationProfileRows() {
        val own = {}
        val host = {}
        // assertSame checks that the exact lambda comes back. The first flag picks the screen's
        // own action; failing that, the second picks the host's; with neither set there is no back
        // action.
        assertSame(own, resolveBackAction(true, true, own, host))
        assertSame(host, resolveBackAction(false, true, own, host))
        assertNull(resolveBackAction(false, false, own, host))

        val start = OrganizationProfileCustomRow(P.SectionStart(OrganizationProfileSection.Profile))
        val beforeMembers = OrganizationProfileCustomRow(P.Before(OrganizationProfileRow.Members))
        val afterDomains = OrganizationProfileCustomRow(P.After(OrganizationProfileRow.VerifiedDomains))
        val actionsEnd = OrganizationProfileCustomRow(P.SectionEnd(OrganizationProfileSection.Actions))
        val afterDelete = OrganizationProfileCustomRow(P.After(OrganizationProfileRow.DeleteOrganization))
        // The custom rows are listed out of order, so the result shows that placement, not list
        // order, decides where each row appears.
        val custom = listOf(actionsEnd, afterDomains, start, beforeMembers, afterDelete)
        // Without a destination, every custom row is dropped.
        assertEquals(emptyList<OrganizationProfileCustomRow>(), effectiveOrganizationProfileCustomRows(custom, hasDestination = false))
        // In the Profile section the start row comes first, a Before row precedes its anchor and
        // an After row follows it. Rows tied to the Actions section, or to DeleteOrganization,
        // which this list lacks, are left out.
        assertEquals(
            listOf(
                OrganizationProfileListRow.Custom(start),
                OrganizationProfileListRow.Custom(beforeMembers),
                OrganizationProfileListRow.BuiltIn(OrganizationProfileRow.Members),
                OrganizationProfileListRow.BuiltIn(OrganizationProfileRow.VerifiedDomains),
                OrganizationProfileListRow.Custom(afterDomains),
            ),
            buildOrganizationProfileRenderedRows(
                listOf(OrganizationProfileRow.Members, OrganizationProfileRow.VerifiedDomains),
                OrganizationProfileSection.Profile,
                effectiveOrganizationProfileCustomRows(custom, hasDestination = true),
            ),
        )
        // Anchored to a row that isn't built in: left out; the section's end row still comes.
        assertEquals(
            listOf(OrganizationProfileListRow.BuiltIn(OrganizationProfileRow.LeaveOrganization), OrganizationProfileListRow.Custom(actionsEnd)),
            buildOrganizationProfileRenderedRows(listOf(OrganizationProfileRow.LeaveOrganization), OrganizationProfileSection.Actions, custom),
        )
    }
}
