/*
 * Builds lists of resource ids for two pickers by composing numbered resource names and resolving
 * them at run time through the app context. Each LightModel pairs an icon, a selected-state icon
 * and a large resource. Both factories return a fresh list on every call.
 */
package com.torteren.album.ifive.entity

import com.torteren.album.ifive.App

class LightModel(val icon: Int, val checkIcon: Int, val bigIcon: Int) {

    companion object {

        @JvmStatic
        fun getLightModel(): ArrayList<LightModel> {
            val list: ArrayList<LightModel> = ArrayList()
            (1..17).forEach { i ->
                val icon = App.getContext().resources.getIdentifier(
                    String.format("gsxiao%02d", i),
                    "mipmap",
                    App.getContext().packageName
                )
                val checkIcon = App.getContext().resources.getIdentifier(
                    String.format("gsxiao%02d", i) + "_1",
                    "mipmap",
                    App.getContext().packageName
                )
                val bigIcon = App.getContext().resources.getIdentifier(
                    String.format("gsda%02d", i),
                    "mipmap",
                    App.getContext().packageName
                )
                list.add(LightModel(icon, checkIcon, bigIcon))
            }
            return list
        }

        @JvmStatic
        fun getFrameModel(): ArrayList<LightModel> {
            val list: ArrayList<LightModel> = ArrayList()
            (1..25).forEach { i ->
                if (i != 14) {
                    val icon = App.getContext().resources.getIdentifier(
                        String.format("wxxkxiao%02d", i),
                        "mipmap",
                        App.getContext().packageName
                    )
                    val checkIcon = App.getContext().resources.getIdentifier(
                        String.format("xzxkxiao%02d", i),
                        "mipmap",
                        App.getContext().packageName
                    )
                    // Unlike the two icons, the large frame is looked up as a raw resource, not a
                    // mipmap.
                    val bigIcon = App.getContext().resources.getIdentifier(
                        String.format("xkda%02d", i),
                        "raw",
                        App.getContext().packageName
                    )
                    list.add(LightModel(icon, checkIcon, bigIcon))
                }
            }
            return list
        }


    }
}
