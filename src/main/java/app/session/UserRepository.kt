package app.session

import com.jalsario.business.account.User
import com.jalsario.business.tools.HttpRequest
import com.jalsario.business.tools.httpExecuteCoroutine

/** The account server's user calls, beside /account/login. */
object UserRepository {
    private const val ACCOUNT = "https://services.vendor.example/account"

    /** Asks the server to send a verification code to the phone; type 1 is the login code. */
    suspend fun sendCode(phone: String, type: Int) {
        HttpRequest("$ACCOUNT/sendCode").run {
            addParam("phone", phone)
            addParam("type", type.toString())
            httpExecuteCoroutine()
        }
    }

    /** The user with this id, or null when it can't be loaded. */
    suspend fun getUser(userId: Int): User? = HttpRequest("$ACCOUNT/getUser").run {
        addParam("userId", userId.toString())
        responseType = User::class.java
        httpExecuteCoroutine() as User?
    }

    suspend fun getUserById(userId: Int): User? = getUser(userId)
}
