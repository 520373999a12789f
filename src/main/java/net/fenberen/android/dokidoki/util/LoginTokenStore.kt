/*
 * Keeps a login token in up to three places: private SharedPreferences, a file in the app's files
 * directory, and a file under a hidden folder in the app-specific external files directory. It
 * reads the token back and copies whatever it finds to the other places. The two public async
 * functions do their work on Dispatchers.IO, ask for the storage permission result on the main
 * thread, and then choose the full path or the local-only path. Reads check preferences first,
 * then the internal file, then the external file. A non-empty value found early is written forward
 * to the later stores, and one found late is copied back to the earlier ones. Each result is
 * delivered on the main thread.
 */
package net.fenberen.android.dokidoki.util

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lib.permission.check.PermissionChecker
import net.fenberen.android.dokidoki.App
import net.fenberen.android.dokidoki.app.DokiBaseActivity

object LoginTokenStore {
    private val SP_FILE_LOGIN = "login"
    private val KEY_LOGIN_TOKEN = "qlogin_token"
    private val INTERNAL_FILE_NAME = KEY_LOGIN_TOKEN
    private val EXTERNAL_FILE_NAME = KEY_LOGIN_TOKEN
    private val EXTERNAL_PATH = ".doki"
    /**
     * Runs when the object is first used, so App.getInstance() must already return the application
     * at that point.
     */
    private val prefs: SharedPreferences = App.getInstance().getSharedPreferences(SP_FILE_LOGIN, Context.MODE_PRIVATE)

    @JvmOverloads
    fun saveTokenAsync(token: String, callback: (Boolean) -> Unit = { _ -> }) {
        GlobalScope.launch(Dispatchers.IO) {
            // The permission check is run on the main thread through async and awaited from the IO
            // coroutine; when it returns false, external storage is never touched.
            val emptyBoolean = async(Dispatchers.Main) { hasStoragePermission() }
            val saved = try {
                if (emptyBoolean.await()) {
                    saveTokenEverywhere(token)
                } else {
                    saveTokenLocally(token)
                }
                // The result is true only when every write returned without an IOException; other
                // exception types are not caught here.
                true
            } catch (e: IOException) {
                false
            }
            // The callback is launched as a child of the IO coroutine, so it always runs on the
            // main thread.
            launch(Dispatchers.Main) {
                callback(saved)
            }
        }
    }

    fun getTokenAsync(callBack: (String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val hasPermission: Deferred<Boolean> = async(Dispatchers.Main) { hasStoragePermission() }
            val token = try {
                if (hasPermission.await()) {
                    resolveToken()
                } else {
                    resolveInternalToken()
                }
            } catch (e: IOException) {
                // Any IOException from a file step falls back to whatever preferences hold, which
                // may be empty.
                readTokenPref()
            }
            launch(Dispatchers.Main) {
                callBack(token)
            }
        }
    }

    /**
     * 存储用户 Token 到内置存储、外置存储、App 内置私有偏好设置中。
     */
    private fun saveTokenEverywhere(token: String) {
        saveTokenToPrefs(token)
        writeInternalFile(token)
        writeExternalFile(token)
    }

    /**
     * 存储用户 Token 到内置存储、App 内置私有偏好设置中。
     */
    private fun saveTokenLocally(token: String) {
        saveTokenToPrefs(token)
        writeInternalFile(token)
    }

    /**
     * 从任意地方拉取 Token, 优先级为 App私有偏好设置->内置存储->外置存储
     */
    private fun resolveToken(): String {
        // Example: preferences are empty and the internal file holds "abc". restoreFromInternal
        // reads "abc" and saves it to preferences, then restoreFromExternal sees a non-empty value
        // and writes "abc" to the external file.
        var token: String = readTokenPref()

        token = restoreFromInternal(token)

        token = restoreFromExternal(token)

        return token
    }

    /**
     * 从内置存储、App私有偏好设置中取出 Token.
     */
    private fun resolveInternalToken(): String {
        var token: String = readTokenPref()
        token = restoreFromInternal(token)
        return token
    }

    /**
     * 从外置存储获取或更新 Token
     */
    private fun restoreFromExternal(token: String): String {
        // A non-empty token overwrites the external file so both hold the same value; only an
        // empty one triggers a read.
        val latestToken: String = if (token.isNotEmpty()) {
            writeExternalFile(token)
            token
        } else {
            readExternalToken("")
        }
        return latestToken
    }

    /**
     * 从内置存储获取或更新 Token
     */
    private fun restoreFromInternal(token: String): String {

        val latestToken = if (token.isNotEmpty()) {
            writeInternalFile(token)
            token
        } else {
            readInternalToken("")
        }
        return latestToken
    }

    private fun readTokenPref(): String {
        // The "" default means a missing key still satisfies the !!, and an empty string stands
        // for no token.
        return prefs.getString(KEY_LOGIN_TOKEN, "")!!
    }

    private fun saveTokenToPrefs(token: String) {
        prefs.edit().putString(KEY_LOGIN_TOKEN, token).apply()
    }

    private fun readInternalToken(defaultValue: String): String {
        val app = App.getInstance()
        val path = app.filesDir.path
        val file = File(path + File.separator + INTERNAL_FILE_NAME)
        if (!file.exists()) {
            return defaultValue
        }
        val token = file.readText()
        // Empty file content is returned as it is but is not copied into preferences.
        if (token.isNotEmpty()) {
            saveTokenToPrefs(token)
        }
        return token
    }

    private fun writeInternalFile(token: String) {
        val application = App.getInstance()

        val path = application.filesDir.path
        val file = File(path + File.separator + INTERNAL_FILE_NAME)

        if (!file.exists()) {
            file.createNewFile()
        }
        file.writeText(token)
    }

    private fun readExternalToken(defaultValue: String): String {
        // When storage is not mounted, this returns the default without looking for the file.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return defaultValue
        }
        // 初始化
        val externalStorageDirectory = App.getInstance().getExternalFilesDir(null) ?: return defaultValue
        val rootPath = externalStorageDirectory.path + File.separator + EXTERNAL_PATH

        val rootDirectory = File(rootPath)
        // The folder is created even during a read; the mkdirs result is ignored.
        rootDirectory.mkdirs()

        val filePath = rootPath + File.separator + EXTERNAL_FILE_NAME
        val file = File(filePath)

        if (!file.exists()) {
            return defaultValue
        }
        val token = file.readText()
        if (token.isNotEmpty()) {
            saveTokenToPrefs(token)
            // A token found only externally is copied back to preferences and the internal file.
            writeInternalFile(token)
        }

        return token
    }

    private fun writeExternalFile(token: String) {
        // When storage is unmounted this returns quietly, so saveTokenEverywhere can still report
        // success without an external copy.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        // 初始化
        val externalStorageDirectory = App.getInstance().getExternalFilesDir(null) ?: return
        val rootPath = externalStorageDirectory.path + File.separator + EXTERNAL_PATH

        val rootDirectory = File(rootPath)
        rootDirectory.mkdirs()

        val filePath = rootPath + File.separator + EXTERNAL_FILE_NAME
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        file.writeText(token)
    }

    /**
     * Returns false when there is no live top activity. Otherwise it needs both read and write
     * grants plus mounted media.
     */
    fun hasStoragePermission(): Boolean {
        val topActivity = DokiBaseActivity.getTopActivity()
        if (topActivity == null || topActivity.isFinishing) {
            return false
        }
        val permission = PermissionChecker(topActivity)
        val hasStoragePermission = permission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && permission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        return hasStoragePermission
    }
}
