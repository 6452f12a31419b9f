/*
 * Exercises sign-in code attempts, the organization-list view-model helpers and the factor text
 * and icon helper under Robolectric. Coroutine tests run their suspend calls in runBlocking, with
 * Main swapped for an unconfined test dispatcher so that work started on Main runs at once. All
 * tests share the process-wide Clerk object. Each signs up its own account and signs out at the
 * end, or its user and session would reach the next test.
 */
package com.dradalin

import androidx.test.core.app.ApplicationProvider
import com.dradalin.api.Clerk
import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.PublicOrganizationData
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.signin.SignIn
import com.dradalin.api.user.User
import com.dradalin.ui.R
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel
import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel.InitialLoadResult
import com.dradalin.ui.organizationlist.acceptInvitationAndUpdateState
import com.dradalin.ui.organizationlist.acceptSuggestionAndUpdateState
import com.dradalin.ui.organizationlist.applyInitialLoadResult
import com.dradalin.ui.organizationlist.applyOrganizationSelection
import com.dradalin.ui.organizationlist.fetchInvitations
import com.dradalin.ui.organizationlist.fetchMemberships
import com.dradalin.ui.organizationlist.fetchSuggestions
import com.dradalin.ui.organizationlist.loadMoreMemberships
import com.dradalin.ui.organizationlist.loadMoreSuggestionsPage
import com.dradalin.ui.signin.code.SignInAttemptHandler
import com.dradalin.ui.util.TextIconHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SdkFlowsTest {
    private val email = "sdk@b.se"

    /**
     * Reset after every test so the test dispatcher does not stay installed as Main for other test
     * classes.
     */
    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun codeAttemptsReachOneCallback() = runBlocking {
        Clerk.auth.signUp(email, "password1")
        // Signing out leaves the account in place with no session, so the attempts below must sign
        // it in again; the last assertion checks that they did.
        Clerk.auth.signOut()
        val handler = SignInAttemptHandler()
        val outcomes = mutableListOf<String>()
        val signIn = SignIn("si_1", email)
        // Each attempt reports to exactly one of its two callbacks, so outcomes gains one entry
        // per attempt. "000000" is a wrong code.
        handler.attemptEmailCode(signIn, "000000", false, { outcomes += "ok ${it.status}" }, { outcomes += "error $it" })
        // The ticket parameter of a freshly issued email link serves as the valid code for the
        // next attempt.
        val code = Clerk.auth.emailLink(email)!!.getQueryParameter("ticket")!!
        handler.attemptForTotp(signIn, code, { outcomes += "ok ${it.status}" }, { outcomes += "error $it" })
        // A code is good once.
        handler.attemptPhoneCode(signIn, code, true, { outcomes += "ok ${it.status}" }, { outcomes += "error $it" })
        assertEquals(listOf("error Incorrect code", "ok complete", "error Incorrect code"), outcomes)
        assertEquals(email, Clerk.user?.emailAddress)
    }

    @Test
    fun organizationListLoadsAcceptsAndSelects() = runBlocking {
        Clerk.auth.signUp("org@b.se", "password1")
        val user = Clerk.user!!
        // A page size of 1 keeps each fetch to one item, so load-more still has something to
        // fetch.
        val vm = OrganizationAccountListViewModel(pageSize = 1)
        val acme = PublicOrganizationData("org_acme", "Acme")
        val invitation = UserOrganizationInvitation("inv_1", acme)
        val suggestion = OrganizationSuggestion("sug_1", PublicOrganizationData("org_b", "B"))
        // The invitation and suggestion pages are built by hand, each with a total of 1, while
        // memberships come from a real fetch.
        vm.applyInitialLoadResult(
            InitialLoadResult.Success(
                (vm.fetchMemberships(user) as ClerkResult.Success).value,
                ClerkPaginatedResponse(listOf(invitation), 1),
                ClerkPaginatedResponse(listOf(suggestion), 1),
                null,
            ),
        )
        assertEquals(true, vm.mutableState.value.isInitialLoadComplete)
        // Fetched directly, invitations and suggestions total 0, because those items exist only in
        // the hand-built pages.
        assertEquals(0, (vm.fetchInvitations(user) as ClerkResult.Success).value.totalCount)
        assertEquals(0, (vm.fetchSuggestions(user) as ClerkResult.Success).value.totalCount)

        // Accepting keeps the item in the list marked "accepted", lowers invitationsTotalCount
        // from 1 to 0 and records the organization id.
        vm.acceptInvitationAndUpdateState(invitation)
        vm.acceptSuggestionAndUpdateState(suggestion)
        var state = vm.mutableState.value
        assertEquals("accepted", state.invitations.single().status)
        assertEquals(0, state.invitationsTotalCount)
        assertEquals(setOf("org_acme"), state.acceptedInvitationOrganizationIds)
        assertEquals("accepted", state.suggestions.single().status)
        vm.acceptSuggestionAndUpdateState(state.suggestions.single())
        assertEquals("The suggestion is accepted", vm.mutableState.value.error)

        // After the accept, the memberships page holds org_acme, and loading more suggestions does
        // not duplicate the one already listed.
        vm.loadMoreMemberships(user, vm.mutableState.value)
        vm.loadMoreSuggestionsPage(user, vm.mutableState.value)
        state = vm.mutableState.value
        assertEquals(listOf("org_acme"), state.memberships.map { it.organization.id })
        assertEquals(1, state.suggestions.size)

        var selected: String? = null
        vm.applyOrganizationSelection(Clerk.session!!, "org_acme") { selected = it.lastActiveOrganizationId }
        assertEquals("org_acme", selected)
        // Selecting an organization the user is not a member of sets an error and never calls the
        // callback, so selected keeps org_acme.
        vm.applyOrganizationSelection(Clerk.session!!, "org_other") { selected = null }
        assertEquals("Not a member of org_other", vm.mutableState.value.error)
        assertEquals("org_acme", selected)
        // A failed load sets the error but keeps the lists already in state, as the remaining
        // invitation shows.
        vm.applyInitialLoadResult(InitialLoadResult.Failure("offline"))
        assertEquals("offline", vm.mutableState.value.error)
        assertEquals(1, vm.mutableState.value.invitations.size)
        Clerk.auth.signOut()
        // JUnit needs void test methods, and this makes the runBlocking block, and so the method,
        // return Unit.
        Unit
    }

    @Test
    fun organizationListLoadMoreAppendsTheNextPageOnce() = runBlocking {
        Clerk.auth.signUp("orgs@b.se", "password1")
        val user = Clerk.user!!
        // Three memberships against a page size of 2: the first fetch returns two items with a
        // total of 3.
        for (id in listOf("org_a", "org_b", "org_c")) Clerk.organizations.join(user.id, PublicOrganizationData(id, id))
        val vm = OrganizationAccountListViewModel(pageSize = 2)
        vm.applyInitialLoadResult(
            InitialLoadResult.Success((vm.fetchMemberships(user) as ClerkResult.Success).value, ClerkPaginatedResponse(emptyList(), 0), ClerkPaginatedResponse(emptyList(), 0), null),
        )
        // One load-more appends the third, so each id appears once and in order, and the total
        // stays 3.
        vm.loadMoreMemberships(user, vm.mutableState.value)
        assertEquals(listOf("org_a", "org_b", "org_c"), vm.mutableState.value.memberships.map { it.organization.id })
        assertEquals(3, vm.mutableState.value.membershipTotalCount)
        Clerk.auth.signOut()
        Unit
    }

    @Test
    fun textAndIconPerFactor() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val helper = TextIconHelper()
        // Builds a Factor from a strategy and an optional identifier and returns the helper's
        // action text, or null when there is none.
        fun text(type: String, id: String? = null) = helper.actionText(Factor(type, id), context)
        assertEquals("Email code to a@b.se", text("email_code", "a@b.se"))
        // A blank identifier is treated like a missing one, so the label has no target.
        assertEquals("Email code", text("email_code", " "))
        assertEquals("Send SMS code to +46 70 123 45 67", text("phone_code", "+46701234567"))
        assertEquals("Send email to Email address", text("email_link"))
        assertEquals("Use a backup code", text("backup_code"))
        // A strategy the helper does not handle gives null, as the icon lookup does for totp
        // below.
        assertNull(text("saml"))
        assertEquals(R.drawable.ic_email, helper.iconResource(Factor("email_link")))
        assertEquals(R.drawable.ic_sms, helper.iconResource(Factor("phone_code")))
        assertNull(helper.iconResource(Factor("totp")))
    }
}
