package base

import com.google.gson.reflect.TypeToken

/**
 * Gson's TypeToken under the name bubble.BaAdHolder extends: a no-argument subclass such as
 * BaAdHolder keeps its generic type (BaAdBean) readable at runtime, like app.bubble.main.BaVpnBeanTypeToken.
 */
typealias BaseHolder<T> = TypeToken<T>
