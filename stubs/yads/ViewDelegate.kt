// Stand-in for the Yandex Mobile Ads SDK internal yads.ViewDelegate (the delegate of DesignViewBinder's
// parentDesignView property, holding the view it starts with).
package yads

class ViewDelegate(val initial: Any?)
