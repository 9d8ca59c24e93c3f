package com.synotia.lemon.chat

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.User
import com.synotia.lemon.persistence.dao.UserDao
import com.synotia.lemon.persistence.toUser
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

class UserManager(
        val userDao: UserDao,
        val userDataProvider: UserDataProvider,
        val networkManager: NetworkManager) {

    private var userCache = mapOf<Int, User>()

    init {
        loadCache()
    }

    suspend fun searchForUser(query: String): List<User> {
        Timber.d("----- searching user: $query")

        val usersDeferred = GlobalScope.async(Dispatchers.IO) {
            val users = networkManager.searchForUser(query)?.map { it.toUser() } ?: listOf()
            Timber.d("----- found: $users")
            users
        }

        val users = usersDeferred.await()
        // The found users join the cache, so a chat started with one of them shows the name.
        userCache = userCache + users.map { Pair(it.id, it) }

        // Not awaited, so callers get the users before the report completes.
        GlobalScope.launch {
            userDataProvider.searchForUserReport(users)
        }

        return users
    }

    suspend fun getUsersForIds(ids: List<Int>): List<User> {
        Timber.d("----- getting users for: $ids")

        val usersDeferred = GlobalScope.async(Dispatchers.IO) {
            val users = networkManager.getUsersForIds(ids)?.map { it.toUser() } ?: listOf()
            Timber.d("----- found: $users")
            users
        }

        val users = usersDeferred.await()
        // The fetched users join the cache, so getUser knows them from now on.
        userCache = userCache + users.map { Pair(it.id, it) }

        GlobalScope.launch {
            userDataProvider.getUsersForIdsReport(users)
        }

        return users
    }

    fun getLemonUserId(userId: String?): Int {
        // No underscore gives the "-1" fallback, so "abc_42" yields 42 and "42" yields -1; a
        // non-numeric suffix makes toInt throw.
        return userId?.substringAfter("_", "-1")?.toInt() ?: -1
    }

    fun getUser(userId: Int): User? {
        // Returns null until loadCache's background read finishes, and for ids absent from the
        // local store that no search or getUsersForIds has fetched yet.
        return userCache[userId]
    }

    private fun loadCache() {
        GlobalScope.launch(Dispatchers.IO) {
            val users = userDao.getAll()
            Timber.d("----- users: $users")
            // Replaced by one assignment, not filled in place; duplicate ids keep the last user.
            userCache = users.map { Pair(it.id, it) }.toMap()
        }
    }
}
