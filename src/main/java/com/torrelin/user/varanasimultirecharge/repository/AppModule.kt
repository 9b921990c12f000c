/*
 * Koin wiring: one AppRepository for the whole app, built on the application context and handed by
 * get() to each of the five view models. viewModel scopes each view model to its screen's
 * ViewModelStore, so it outlives configuration changes.
 */
package com.torrelin.user.varanasimultirecharge.repository

import com.torrelin.user.varanasimultirecharge.viewmodel.AuthenticationViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.BannersViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.NewsViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.ProfileViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.reports.RechargeViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { AppRepository(androidContext()) }
    viewModel { AuthenticationViewModel(get()) }
    viewModel { ProfileViewModel(get()) }
    viewModel { NewsViewModel(get()) }
    viewModel { RechargeViewModel(get()) }
    viewModel { BannersViewModel(get()) }
}
