// Stand-in for the Yandex Mobile Ads SDK internal yads.DesignViewHolder (the design view DesignViewBinder holds).
package yads

class DesignViewHolder
