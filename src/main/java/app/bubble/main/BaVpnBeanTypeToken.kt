/*
 * Gson type token used to deserialize a single BaVpnBean.
 */
package app.bubble.main

import com.google.gson.reflect.TypeToken
import com.jalrolio.bubbleapp.bean.BaVpnBean

class BaVpnBeanTypeToken : TypeToken<BaVpnBean>()
