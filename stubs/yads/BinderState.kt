// Stand-in for the Yandex Mobile Ads SDK internal yads.BinderState (DesignViewBinder's binding state).
package yads

class BinderState
