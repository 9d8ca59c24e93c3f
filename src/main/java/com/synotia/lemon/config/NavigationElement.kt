/*
 * Each bottom-bar tab is its own subclass of a sealed class, so a when expression over
 * NavigationElement must handle every tab. A subclass only fixes its menu id, title and icon and
 * holds no other state.
 */
package com.synotia.lemon.config

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.synotia.lemon.R

/**
 * One tab of the bottom bar: its menu id (listed in R.array.navigationElements), title and icon.
 */
sealed class NavigationElement(@IdRes val id: Int, @StringRes val stringRes: Int, @DrawableRes val iconRes: Int)

/**
 * These are plain classes, so two instances of the same tab are not equal; compare tabs by id or
 * by type.
 */
class ResiNavigationElement : NavigationElement(R.id.resi, R.string.nav_resi, R.drawable.nav_icon_resi)

class OverviewNavigationElement : NavigationElement(R.id.overview, R.string.nav_home, R.drawable.nav_icon_overview)

class NewsNavigationElement : NavigationElement(R.id.news, R.string.nav_news, R.drawable.nav_icon_news)

class CertificatesNavigationElement : NavigationElement(R.id.certificates, R.string.nav_certificates, R.drawable.nav_icon_certificates)

class ChatNavigationElement : NavigationElement(R.id.chat, R.string.nav_chat, R.drawable.nav_icon_chat)

class ForumNavigationElement : NavigationElement(R.id.forum, R.string.nav_forum, R.drawable.nav_icon_forum)

class SeminarNavigationElement : NavigationElement(R.id.seminar, R.string.nav_seminar, R.drawable.nav_icon_seminar)

class ProfileNavigationElement : NavigationElement(R.id.profile, R.string.nav_profile, R.drawable.nav_icon_profile)
