/*
 * Extends the base display info with animation sources, given either as resource ids or as asset
 * names, plus optional titles or choices with a selected index. Each secondary constructor first
 * builds an empty instance through the primary one, then fills the matching list.
 */
package com.garberex.appcompat.card

class AnimDisplayInfo(title: CharSequence = "", summary: CharSequence = "") : BaseDisplayInfo(title, summary) {
   /**
    * Both lists are mutable and owned by the instance; each constructor fills at most one of them.
    */
   public final val animResources: MutableList<Int> = ArrayList<Int>()
   public final val animAssets: MutableList<String> = ArrayList<String>()

   public constructor(animResources: Array<Int>, title: CharSequence = "", summary: CharSequence = "")
      : this(title, summary) {
      this.animResources.clear();
      this.animResources.addAll(animResources);
   }

   public constructor(animResources: Array<Int>, animTitles: Array<String>) : this("", "") {
      this.animResources.clear();
      this.animResources.addAll(animResources);
      this.animTitles.clear();
      this.animTitles.addAll(animTitles);
   }

   public constructor(animAssets: Array<String>, title: CharSequence = "", summary: CharSequence = "")
      : this(title, summary) {
      this.animAssets.clear();
      this.animAssets.addAll(animAssets);
   }

   public constructor(animResources: Array<Int>, choices: Array<String>, selectedIndex: Int = 0) : this("", "") {
      this.animResources.clear();
      this.animResources.addAll(animResources);
      this.setChoices(choices);
      this.setSelectedIndex(selectedIndex);
   }

   public constructor(animAssets: Array<String>, animTitles: Array<String>) : this("", "") {
      this.animAssets.clear();
      this.animAssets.addAll(animAssets);
      this.animTitles.clear();
      this.animTitles.addAll(animTitles);
   }

   /**
    * A call with only two string arrays resolves to the animTitles constructor above, because
    * Kotlin prefers the overload that needs no default; pass selectedIndex explicitly to reach
    * this one.
    */
   public constructor(animAssets: Array<String>, choices: Array<String>, selectedIndex: Int = 0) : this("", "") {
      this.animAssets.clear();
      this.animAssets.addAll(animAssets);
      this.setChoices(choices);
      this.setSelectedIndex(selectedIndex);
   }
}
