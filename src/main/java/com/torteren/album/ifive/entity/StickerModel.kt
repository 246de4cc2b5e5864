/*
 * Supplies lists of StickerModel, each pairing two resource ids. Four numbered categories are
 * built by resolving composed names at run time and cached in companion-level lists on first use.
 * The category tabs and mask shapes come from fixed R.mipmap ids and are rebuilt on every call.
 */
package com.torteren.album.ifive.entity

import com.torteren.album.ifive.App
import com.torteren.album.ifive.R

/**
 * For the numbered categories, checkIcon holds a raw resource id rather than a mipmap icon, so its
 * meaning depends on which factory built the instance.
 */
class StickerModel(val icon: Int,val checkIcon: Int){



    companion object {

        /**
         * Returns four fixed icon pairs in a new list on each call.
         */
        @JvmStatic
        fun getStickerTypeModel(): ArrayList<StickerModel>{
            val list: ArrayList<StickerModel> = ArrayList()

            list.add(StickerModel(R.mipmap.ic_sticker_type1,R.mipmap.ic_sticker_type1_1))
            list.add(StickerModel(R.mipmap.ic_sticker_type2,R.mipmap.ic_sticker_type2_1))
            list.add(StickerModel(R.mipmap.ic_sticker_type3,R.mipmap.ic_sticker_type3_1))
            list.add(StickerModel(R.mipmap.ic_sticker_type4,R.mipmap.ic_sticker_type4_1))

            return list
        }

        /**
         * Shared for the life of the process, filled once and then returned itself, so a caller
         * that changes the list changes it for every later caller.
         */
        private val stickerModel1: ArrayList<StickerModel> = ArrayList()
        @JvmStatic
        fun getStickerModel1(): ArrayList<StickerModel>{
            // Filled only while empty, giving 39 entries for numbers 1 to 39; for example, i = 7
            // resolves tzhmxiao07 as a mipmap and tzhmda07 as a raw resource.
            if(stickerModel1.isEmpty()){
                (1..39).forEach { i ->
                    val icon = App.getContext().resources.getIdentifier(String.format("tzhmxiao%02d",i),"mipmap",App.getContext().packageName)
                    val checkIcon  = App.getContext().resources.getIdentifier(String.format("tzhmda%02d",i),"raw",App.getContext().packageName)
                    stickerModel1.add(StickerModel(icon,checkIcon))
                }
            }
            return stickerModel1
        }

        private val stickerModel2: ArrayList<StickerModel> = ArrayList()
        @JvmStatic
        fun getStickerModel2(): ArrayList<StickerModel>{
            // Same lazy fill as getStickerModel1, with 37 tzwx entries.
            if(stickerModel2.isEmpty()){
                (1..37).forEach { i ->
                    val icon = App.getContext().resources.getIdentifier(String.format("tzwxxiao%02d",i),"mipmap",App.getContext().packageName)
                    val checkIcon  = App.getContext().resources.getIdentifier(String.format("tzwxda%02d",i),"raw",App.getContext().packageName)
                    stickerModel2.add(StickerModel(icon,checkIcon))
                }
            }
            return stickerModel2
        }
        private val stickerModel3: ArrayList<StickerModel> = ArrayList()
        @JvmStatic
        fun getStickerModel3(): ArrayList<StickerModel>{
            // Same lazy fill, with 23 tzss entries.
            if(stickerModel3.isEmpty()){
                (1..23).forEach { i ->
                    val icon = App.getContext().resources.getIdentifier(String.format("tzssxiao%02d",i),"mipmap",App.getContext().packageName)
                    val checkIcon  = App.getContext().resources.getIdentifier(String.format("tzssda%02d",i),"raw",App.getContext().packageName)
                    stickerModel3.add(StickerModel(icon,checkIcon))
                }
            }
            return stickerModel3
        }
        private val stickerModel4: ArrayList<StickerModel> = ArrayList()
        @JvmStatic
        fun getStickerModel4(): ArrayList<StickerModel>{
            // Same lazy fill, with 28 tzzx entries.
            if(stickerModel4.isEmpty()){
                (1..28).forEach { i ->
                    val icon = App.getContext().resources.getIdentifier(String.format("tzzxxiao%02d",i),"mipmap",App.getContext().packageName)
                    val checkIcon  = App.getContext().resources.getIdentifier(String.format("tzzxda%02d",i),"raw",App.getContext().packageName)
                    stickerModel4.add(StickerModel(icon,checkIcon))
                }
            }
            return stickerModel4
        }

        /**
         * Six mask shapes, each pairing an icon with its big version; unlike the cached sticker
         * lists, this list is built anew on every call.
         */
        @JvmStatic
        fun getMaskShapeModel(): ArrayList<StickerModel>{
            val list: ArrayList<StickerModel> = ArrayList()

            list.add(StickerModel(R.mipmap.ic_mask01,R.mipmap.ic_mask_big01))
            list.add(StickerModel(R.mipmap.ic_mask02,R.mipmap.ic_mask_big02))
            list.add(StickerModel(R.mipmap.ic_mask03,R.mipmap.ic_mask_big03))
            list.add(StickerModel(R.mipmap.ic_mask04,R.mipmap.ic_mask_big04))
            list.add(StickerModel(R.mipmap.ic_mask05,R.mipmap.ic_mask_big05))
            list.add(StickerModel(R.mipmap.ic_mask06,R.mipmap.ic_mask_big06))

            return list
        }


    }
}
