/*
 * Routes one bound function reference to one of eighteen behaviours chosen by functionIndex, with
 * the bound receiver and the single argument each cast to the types that branch expects. Most
 * branches act on view-model state: they update a state flow with compare-and-set retry loops,
 * send one-shot effects, or start a coroutine in the receiver's scope that does the real work.
 * Others cancel tracked press interactions on a clickable node, start IP lookups, check whether a
 * file exists, or turn a native key event into typed text or an editing command for a text field.
 * No state is kept between calls apart from what the receivers hold. The key branch returns
 * whether the event was handled.
 */
package unnamed

import android.net.Uri
import android.util.Patterns
import android.view.KeyCharacterMap

import androidx.lifecycle.viewModelScope

import java.io.File
import kotlin.coroutines.Continuation

import com.pelvetor.liapp.R

/**
 * Dispatches one of several bound function references through a single Function1 class;
 * functionIndex picks the branch, and the constructor values go unchanged to FunctionReferenceImpl. Each branch
 * casts arg and receiver to its own types, so a mismatched index fails with ClassCastException.
 */
class ActionDispatcher(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val functionIndex: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function1<Any?, Any?> {

    /**
     * Branches end with Unit, a Boolean or the callee's result. The unknown-type paths in branches
     * 3, 9 and 14 throw NoWhenBranchMatchedException instead.
     */
    override fun invoke(arg: Any?): Any? {
        // functionIndex is fixed at construction, so one instance always takes the same branch.
        // Any index above 16 lands in the else branch, which casts arg to ComposeKeyEvent.
        return when (functionIndex) {
            // Branch 0: true only calls X0. False cancels every press still tracked on the node,
            // then clears that tracking and calls Y0.
            0 -> {
                val booleanValue = arg as Boolean
                val node = receiver as AbstractClickableNode
                val keyPresses = node.currentKeyPressInteractions
                if (booleanValue) {
                    node.X0()
                } else {
                    // When interactionSource is null no cancel jobs are launched, but the set and G are still
                    // cleared below.
                    if (node.interactionSource != null) {
                        // Cancel every key press that is still tracked in the scatter set.
                        val values = keyPresses.values
                        val metadata = keyPresses.metadata
                        // The loop visits metadata words 0 through lastIndex inclusive, so a
                        // metadata array of size 1 gives lastIndex -1 and skips the scan. Each
                        // word covers eight value slots, which is why values are read at (i shl 3)
                        // + j.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // Words that fail this mask test are skipped whole. Only the
                                // others go through the per-byte check below.
                                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // Worked count: for i < lastIndex, i - lastIndex is negative,
                                    // its inv() is non-negative, and ushr 31 gives 0, so count is
                                    // 8. At i == lastIndex, inv() of 0 is -1 and ushr 31 gives 1,
                                    // so count is 7. With lastIndex 2, words 0 and 1 scan eight
                                    // bytes each and word 2 scans seven.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A low byte below 128 marks a slot whose value is
                                        // cancelled. The shift by 8 brings the next slot's byte
                                        // into the low position.
                                        if ((slot and 0xffL) < 128L) {
                                            val press = values[(i shl 3) + j] as PressInteractionPress
                                            // Each press gets its own launched coroutine. The
                                            // press object is passed in when emitPressCancel is
                                            // built, so clearing the set afterwards does not take
                                            // it from the coroutine.
                                            CoroutineLauncher.launch(node.coroutineScope(), null, emitPressCancel(node, press, null, 0), 3)
                                        }
                                        slot = slot shr 8
                                    }
                                    // A partial count happens only on the last word, so the scan
                                    // stops there.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                        // G is not in the scatter set, so it is cancelled on its own with the same
                        // emitter, but only when it is non-null.
                        val press = node.G
                        if (press != null) {
                            CoroutineLauncher.launch(node.coroutineScope(), null, emitPressCancel(node, press, null, 1), 3)
                        }
                    }
                    // Clearing and nulling run even when interactionSource is null, so no press
                    // stays tracked after a false call.
                    keyPresses.clear()
                    node.G = null
                    node.Y0()
                }
                Unit
            }
            1 -> {
                // Branch 1: whether to add or remove is decided from the selection read now.
                // ToggleCoroutine then applies that fixed choice later.
                val packageName = arg as String
                val filter = receiver as Filter
                val add = !(filter.uiState.value as PackageListState).selected.contains(packageName)
                CoroutineLauncher.launch(filter.viewModelScope, null, ToggleCoroutine(packageName, add, null, 0), 3)
                Unit
            }
            2 -> {
                val list = arg as List<*>
                // Branch 2 returns the mapper's result as is, with no receiver involved.
                PackageMapper.map(list)
            }
            3 -> {
                val action = arg as ApplyRefundAction
                val reducer = receiver as PackageReducer
                val state = reducer.state
                // Once submitted is true, every action is ignored, Reset and Submit included, and
                // the branch returns Unit.
                if (!(state.value as PackageState).submitted) {
                    if (action is ApplyRefundReasonSelected) {
                        do {
                            // Retried with a freshly read value until compareAndSet accepts it. A concurrent
                            // change to another field is then not overwritten. The same loop shape
                            // is used for every field update below.
                            val value = state.value
                        } while (!state.compareAndSet(value, (value as PackageState).copy(reason = action.reason)))
                    } else if (action is ApplyRefundDescriptionChanged) {
                        // The description is cut to its first 600 characters; a 700-character
                        // paste stores only 600.
                        do {
                            val value = state.value
                        } while (!state.compareAndSet(value, (value as PackageState).copy(description = action.text.take(600))))
                    } else if (action is ApplyRefundContactChanged) {
                        do {
                            val value = state.value
                        } while (!state.compareAndSet(value, (value as PackageState).copy(contact = action.text)))
                    } else if (action is ApplyRefundImagesAdded) {
                        // An empty uri list leaves the state untouched and sends no effect.
                        val uris = action.uris
                        if (!uris.isEmpty()) {
                            // Union with duplicates removed, first occurrence kept in order.
                            // Example: images [a, b] plus [b, c, d] gives [a, b, c, d]. That is
                            // stored as [a, b, c], and because the size 4 is over 3 the limit
                            // effect is sent. The list is built from one read taken before the
                            // loop.
                            val list = ((state.value as PackageState).images + uris).toSet().toList()
                            do {
                                val value = state.value
                            } while (!state.compareAndSet(value, (value as PackageState).copy(images = list.take(3))))
                            // The effect goes out only when the distinct total exceeds 3, and it
                            // carries 3 as its argument.
                            if (list.size > 3) {
                                reducer.sendEffect(ImagesLimitEffect(R.string.feedback_images_limit_reached, listOf(3)))
                            }
                        }
                    } else if (action is ApplyRefundImageRemoved) {
                        // Every image equal to action.uri is removed, not only the first. The
                        // filtered list is rebuilt from the fresh value on each retry.
                        do {
                            val value = state.value
                            val current = value as PackageState
                            val list = ArrayList<Uri>()
                            for (uri in current.images) {
                                if (uri != action.uri) {
                                    list.add(uri)
                                }
                            }
                        } while (!state.compareAndSet(value, current.copy(images = list)))
                    } else if (action is ApplyRefundConfirmationChanged) {
                        do {
                            val value = state.value
                        } while (!state.compareAndSet(value, (value as PackageState).copy(confirmed = action.checked)))
                    } else if (action == ApplyRefundReset) {
                        // Reset is a plain assignment rather than compare-and-set, so any
                        // concurrent change is replaced by a fresh PackageState.
                        state.value = PackageState()
                    } else {
                        // Any action not matched above throws NoWhenBranchMatchedException.
                        if (action != ApplyRefundSubmit) {
                            throw NoWhenBranchMatchedException()
                        }
                        val value = state.value as PackageState
                        // This guard together with the submitting flag set below means a second
                        // Submit while one is running does nothing.
                        if (!value.submitting && !value.submitted) {
                            // The checks run in a fixed order, and the first failure sends exactly
                            // one effect and stops. Example: reason set and description of only
                            // spaces sends only apply_refund_description_required, even if contact
                            // is also empty.
                            val reason = value.reason
                            if (reason == null) {
                                reducer.sendEffect(ImagesLimitEffect(R.string.apply_refund_reason_required))
                            } else {
                                val description = value.description.trim()
                                if (description.isBlank()) {
                                    reducer.sendEffect(ImagesLimitEffect(R.string.apply_refund_description_required))
                                } else {
                                    val contact = value.contact.trim()
                                    if (contact.isBlank()) {
                                        reducer.sendEffect(ImagesLimitEffect(R.string.apply_refund_contact_required))
                                    } else if (!Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                                        reducer.sendEffect(ImagesLimitEffect(R.string.apply_refund_contact_invalid))
                                    } else if (!value.confirmed) {
                                        reducer.sendEffect(ImagesLimitEffect(R.string.apply_refund_confirmation_required))
                                    } else {
                                        do {
                                            val current = state.value
                                        } while (!state.compareAndSet(current, (current as PackageState).copy(submitted = false, submitting = true)))
                                        // RefundCoroutine receives the snapshot read before the
                                        // validation plus the trimmed strings. Edits made after
                                        // this point do not reach it.
                                        CoroutineLauncher.launch(reducer.viewModelScope, null, RefundCoroutine(reducer, value, reason, description, contact, null), 3)
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
            4 -> {
                // Branches 4 to 7 share one shape and differ only in the lookup source and fetcher
                // passed to fetch. Whatever fetch returns for this continuation is returned
                // unchanged.
                val continuation = arg as Continuation<Any?>
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPINFO, IpInfoFetcher::ipinfo, continuation)
            }
            5 -> {
                val continuation = arg as Continuation<Any?>
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPWHO, IpInfoFetcher::ipwho, continuation)
            }
            6 -> {
                val continuation = arg as Continuation<Any?>
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPIFY, IpInfoFetcher::ipify, continuation)
            }
            7 -> {
                val continuation = arg as Continuation<Any?>
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.KDZH, IpInfoFetcher::kdzh, continuation)
            }
            8 -> {
                val path = arg as String
                // Any exception thrown by exists, for example a SecurityException, yields false
                // instead of propagating.
                runCatching { File(path).exists() }.getOrDefault(false)
            }
            9 -> {
                // Branch 9 follows the pattern of branch 3. SubmitTextEvent sets subject,
                // ContactEvent sets description and AttachEvent sets contact. There is no
                // submitted gate, no 600-character cap and no reason or confirmation check.
                val feedbackEvent = arg as FeedbackUiAction
                val feedbackContext = receiver as FeedbackContext
                val state = feedbackContext.state
                if (feedbackEvent is SubmitTextEvent) {
                    do {
                        val value = state.value
                    } while (!state.compareAndSet(value, (value as FeedbackState).copy(subject = feedbackEvent.value)))
                } else if (feedbackEvent is ContactEvent) {
                    do {
                        val value = state.value
                    } while (!state.compareAndSet(value, (value as FeedbackState).copy(description = feedbackEvent.value)))
                } else if (feedbackEvent is AttachEvent) {
                    do {
                        val value = state.value
                    } while (!state.compareAndSet(value, (value as FeedbackState).copy(contact = feedbackEvent.value)))
                } else if (feedbackEvent is ImagesAddedEvent) {
                    val uris = feedbackEvent.uris
                    if (!uris.isEmpty()) {
                        val list = ((state.value as FeedbackState).images + uris).toSet().toList()
                        do {
                            val value = state.value
                        } while (!state.compareAndSet(value, (value as FeedbackState).copy(images = list.take(3))))
                        if (list.size > 3) {
                            feedbackContext.sendEffect(FeedbackEffect(R.string.feedback_images_limit_reached, listOf(3)))
                        }
                    }
                } else if (feedbackEvent is ImageRemovedEvent) {
                    do {
                        val value = state.value
                        val current = value as FeedbackState
                        val list = ArrayList<Uri>()
                        for (uri in current.images) {
                            if (uri != feedbackEvent.uri) {
                                list.add(uri)
                            }
                        }
                    } while (!state.compareAndSet(value, current.copy(images = list)))
                } else {
                    if (feedbackEvent != SubmitEvent) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Only submitting guards this submit, so after a finished submit another one
                    // can start.
                    if (!(state.value as FeedbackState).submitting) {
                        // The state is read again after the guard. This snapshot, with the trimmed
                        // description and contact, is what ReportCoroutine receives.
                        val feedbackState = state.value as FeedbackState
                        val description = feedbackState.description.trim()
                        if (description.isBlank()) {
                            feedbackContext.sendEffect(FeedbackEffect(R.string.feedback_description_required))
                        } else {
                            val contact = feedbackState.contact.trim()
                            if (contact.isBlank()) {
                                feedbackContext.sendEffect(FeedbackEffect(R.string.feedback_contact_required))
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                                feedbackContext.sendEffect(FeedbackEffect(R.string.feedback_contact_invalid))
                            } else {
                                // Setting submitting before launching closes the guard above for
                                // any repeated SubmitEvent.
                                do {
                                    val current = state.value
                                } while (!state.compareAndSet(current, (current as FeedbackState).copy(submitting = true)))
                                CoroutineLauncher.launch(feedbackContext.viewModelScope, null, ReportCoroutine(feedbackContext, feedbackState, description, contact, null), 3)
                            }
                        }
                    }
                }
                Unit
            }
            10 -> {
                // Branch 10 passes the Throwable straight to the receiver and returns Unit.
                val error = arg as Throwable
                (receiver as oa3).k(error)
                Unit
            }
            11 -> {
                val mode = arg as Mode
                val controller = receiver as Controller
                // The comparison is by identity with the stored mode. Choosing the mode already in
                // place launches nothing.
                if (mode !== (controller.store.state.value as ControllerState).mode) {
                    CoroutineLauncher.launch(controller.viewModelScope, null, UpdateCoroutine(controller, mode, null, 29), 3)
                }
                Unit
            }
            12 -> {
                val query = arg as String
                val holder = receiver as SelectionHolder
                // A plain write, so the last query set wins with no merging.
                holder.query.value = query
                Unit
            }
            13 -> {
                val item = arg as String
                val holder = receiver as SelectionHolder
                val selected = holder.selected
                // Toggle example: selected {"a"} with item "a" becomes {}, and with item "b"
                // becomes {"a", "b"}. The retry keeps a concurrent toggle of another item from
                // being lost.
                do {
                    val value = selected.value
                    val set = value as Set<*>
                } while (!selected.compareAndSet(value, if (set.contains(item)) value - item else value + item))
                Unit
            }
            14 -> {
                val subscriptionRefundEvent = arg as SubscriptionRefundEvent
                val subscriptionRefundViewModel = receiver as SubscriptionRefundViewModel
                // Submit refreshes, Cancel sends the close effect, Check runs the checks below,
                // and any other event throws.
                if (subscriptionRefundEvent == RefundSubmitEvent) {
                    subscriptionRefundViewModel.refresh()
                } else if (subscriptionRefundEvent == RefundCancelEvent) {
                    subscriptionRefundViewModel.sendEffect(RefundCloseEffect)
                } else {
                    if (subscriptionRefundEvent != RefundCheckEvent) {
                        throw NoWhenBranchMatchedException()
                    }
                    val value = subscriptionRefundViewModel.state.value as SubscriptionRefundUiState
                    // While a submit is running, Check does nothing. A non-cancellable state and a
                    // null subscription both show the same hint.
                    if (!value.isSubmitting) {
                        if (!value.cancellable) {
                            subscriptionRefundViewModel.sendEffect(RefundHintEffect(R.string.subscription_refund_no_cancelable_hint))
                        } else {
                            val subscription = value.subscription
                            if (subscription == null) {
                                subscriptionRefundViewModel.sendEffect(RefundHintEffect(R.string.subscription_refund_no_cancelable_hint))
                            } else {
                                CoroutineLauncher.launch(subscriptionRefundViewModel.viewModelScope, null, RefreshCoroutine(subscriptionRefundViewModel, subscription, null, 18), 3)
                            }
                        }
                    }
                }
                Unit
            }
            15 -> {
                // The packed offset is unboxed once and passed unchanged to both the callback and
                // the launched coroutine.
                val position = (arg as BoxedOffset).packedValue
                val node = receiver as tn5
                // When the lookup returns null, nothing is launched and the branch returns Unit.
                val target = sd0.s(node, yn5.a) as xn5?
                if (target != null) {
                    val callback = sn5(node, position)
                    CoroutineLauncher.launch(node.coroutineScope(), null, o(node, position, target, callback, null), 3)
                }
                Unit
            }
            16 -> {
                // Branch 16 forwards the function unchanged and returns Unit.
                val function = arg as Function1<*, *>
                (receiver as mn5).b.a(function)
                Unit
            }
            else -> {
                // The else branch returns a Boolean handled flag. It first tries to turn the event
                // into typed text and, only when no text comes out, maps it to an editing command.
                val event = (arg as ComposeKeyEvent).nativeKeyEvent
                val keyInput = receiver as TextFieldKeyInput
                val preparedState = keyInput.preparedSelectionState
                val editable = keyInput.editable
                // handled stays false unless text is committed or a command runs.
                var handled = false
                val commit: CommitText?
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    // The combiner holds at most one pending dead key between events; a second
                    // dead key overwrites the first.
                    val deadKeys = keyInput.keyCombiner
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int?
                    if ((unicodeChar and Int.MIN_VALUE) != 0) {
                        // A dead key: remember it and combine it with the next character.
                        deadKeys.deadKeyCode = unicodeChar and 0x7fffffff
                        codePoint = null
                    } else {
                        val pending = deadKeys.deadKeyCode
                        if (pending != null) {
                            // The pending dead key is cleared before combining, so it is used once
                            // whether or not a combination exists.
                            deadKeys.deadKeyCode = null
                            val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                            // A result of 0 means no combined character exists. The plain
                            // character is then inserted and the accent is dropped.
                            val combined: Int? = if (deadChar == 0) null else deadChar
                            codePoint = combined ?: unicodeChar
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    if (codePoint != null) {
                        // appendCodePoint writes a surrogate pair for code points above the basic
                        // plane, so text can be two chars long.
                        val text = StringBuilder().appendCodePoint(codePoint).toString()
                        commit = CommitText(text, 1)
                    } else {
                        commit = null
                    }
                } else {
                    commit = null
                }
                // When text was produced but the field is not editable, handled stays false and
                // the command lookup is skipped because of the else-if.
                if (commit != null) {
                    if (editable) {
                        keyInput.apply(listOf(commit))
                        // cachedX is cleared after each committed character.
                        preparedState.cachedX = null
                        handled = true
                    }
                } else if (KeyEvents.type(event) == 2) {
                    // Command lookup has three stages. A Shift+Alt or Alt arrow table comes first,
                    // then a Ctrl, Shift or Alt table, then the common fallback. Each stage is
                    // consulted only when the earlier one gave null.
                    var command: KeyCommand?
                    if (event.isShiftPressed && event.isAltPressed) {
                        // With Shift and Alt held, only the four arrows map here; any other key
                        // falls through to the next table.
                        val key = KeyCodes.toKey(event.keyCode)
                        command = if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                            KeyCommand.SELECT_LINE_LEFT
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                            KeyCommand.SELECT_LINE_RIGHT
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                            KeyCommand.SELECT_HOME
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                            KeyCommand.SELECT_END
                        } else {
                            null
                        }
                    } else if (event.isAltPressed) {
                        val key = KeyCodes.toKey(event.keyCode)
                        command = if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                            KeyCommand.LINE_LEFT
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                            KeyCommand.LINE_RIGHT
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                            KeyCommand.HOME
                        } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                            KeyCommand.END
                        } else {
                            null
                        }
                    } else {
                        command = null
                    }
                    // Example: Shift+Alt+Home gives null above. Here Shift without Ctrl matches
                    // Home, so the result is SELECT_LINE_START.
                    if (command == null) {
                        if (event.isShiftPressed && event.isCtrlPressed) {
                            val key = KeyCodes.toKey(event.keyCode)
                            command = if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                                KeyCommand.SELECT_LEFT_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                                KeyCommand.SELECT_RIGHT_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                                KeyCommand.SELECT_PREV_PARAGRAPH
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                                KeyCommand.SELECT_NEXT_PARAGRAPH
                            } else {
                                null
                            }
                        } else if (event.isCtrlPressed) {
                            val key = KeyCodes.toKey(event.keyCode)
                            command = if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                                KeyCommand.LEFT_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                                KeyCommand.RIGHT_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                                KeyCommand.PREV_PARAGRAPH
                            } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                                KeyCommand.NEXT_PARAGRAPH
                            } else if (MappedKeys.equal(key, MappedKeys.H)) {
                                KeyCommand.DELETE_PREV_CHAR
                            } else if (MappedKeys.equal(key, MappedKeys.Delete)) {
                                KeyCommand.DELETE_NEXT_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.Backspace)) {
                                KeyCommand.DELETE_PREV_WORD
                            } else if (MappedKeys.equal(key, MappedKeys.Backslash)) {
                                KeyCommand.DESELECT
                            } else {
                                null
                            }
                        } else if (event.isShiftPressed) {
                            val key = KeyCodes.toKey(event.keyCode)
                            command = if (MappedKeys.equal(key, MappedKeys.MoveHome)) {
                                KeyCommand.SELECT_LINE_START
                            } else if (MappedKeys.equal(key, MappedKeys.MoveEnd)) {
                                KeyCommand.SELECT_LINE_END
                            } else {
                                null
                            }
                        } else if (event.isAltPressed) {
                            val key = KeyCodes.toKey(event.keyCode)
                            command = if (MappedKeys.equal(key, MappedKeys.Backspace)) {
                                KeyCommand.DELETE_FROM_LINE_START
                            } else if (MappedKeys.equal(key, MappedKeys.Delete)) {
                                KeyCommand.DELETE_TO_LINE_END
                            } else {
                                null
                            }
                        } else {
                            command = null
                        }
                        // The common mapping is used only when neither earlier table produced a
                        // command.
                        if (command == null) {
                            // Fall back to the common key mapping.
                            var fallback: KeyCommand? = null
                            // With Ctrl and Shift held, only Z maps, to REDO; every other key
                            // leaves fallback null.
                            if (event.isCtrlPressed && event.isShiftPressed) {
                                if (MappedKeys.equal(KeyCodes.toKey(event.keyCode), MappedKeys.Z)) {
                                    fallback = KeyCommand.REDO
                                }
                            } else if (event.isCtrlPressed) {
                                val key = KeyEvents.key(event)
                                // With Ctrl, keys C and Insert both map to COPY. This lookup uses
                                // KeyEvents.key(event) rather than the key code.
                                if (!MappedKeys.equal(key, MappedKeys.C) && !MappedKeys.equal(key, MappedKeys.Insert)) {
                                    if (MappedKeys.equal(key, MappedKeys.V)) {
                                        fallback = KeyCommand.PASTE
                                    } else if (MappedKeys.equal(key, MappedKeys.X)) {
                                        fallback = KeyCommand.CUT
                                    } else if (MappedKeys.equal(key, MappedKeys.A)) {
                                        fallback = KeyCommand.SELECT_ALL
                                    } else if (MappedKeys.equal(key, MappedKeys.Y)) {
                                        fallback = KeyCommand.REDO
                                    } else if (MappedKeys.equal(key, MappedKeys.Z)) {
                                        fallback = KeyCommand.UNDO
                                    }
                                } else {
                                    fallback = KeyCommand.COPY
                                }
                            } else if (!event.isCtrlPressed) {
                                // Alt is not tested in this part, so an Alt combination not mapped
                                // above falls into these tables. For example, Alt+PageUp becomes
                                // PAGE_UP.
                                if (event.isShiftPressed) {
                                    val key = KeyCodes.toKey(event.keyCode)
                                    if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                                        fallback = KeyCommand.SELECT_LEFT_CHAR
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                                        fallback = KeyCommand.SELECT_RIGHT_CHAR
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                                        fallback = KeyCommand.SELECT_UP
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                                        fallback = KeyCommand.SELECT_DOWN
                                    } else if (MappedKeys.equal(key, MappedKeys.PageUp)) {
                                        fallback = KeyCommand.SELECT_PAGE_UP
                                    } else if (MappedKeys.equal(key, MappedKeys.PageDown)) {
                                        fallback = KeyCommand.SELECT_PAGE_DOWN
                                    } else if (MappedKeys.equal(key, MappedKeys.MoveHome)) {
                                        fallback = KeyCommand.SELECT_LINE_START
                                    } else if (MappedKeys.equal(key, MappedKeys.MoveEnd)) {
                                        fallback = KeyCommand.SELECT_LINE_END
                                    } else if (MappedKeys.equal(key, MappedKeys.Insert)) {
                                        // Shift+Insert pastes, while Ctrl+Insert copies in the
                                        // Ctrl branch above.
                                        fallback = KeyCommand.PASTE
                                    }
                                } else {
                                    val key = KeyCodes.toKey(event.keyCode)
                                    if (MappedKeys.equal(key, MappedKeys.DirectionLeft)) {
                                        fallback = KeyCommand.LEFT_CHAR
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionRight)) {
                                        fallback = KeyCommand.RIGHT_CHAR
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionUp)) {
                                        fallback = KeyCommand.UP
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionDown)) {
                                        fallback = KeyCommand.DOWN
                                    } else if (MappedKeys.equal(key, MappedKeys.DirectionCenter)) {
                                        fallback = KeyCommand.CENTER
                                    } else if (MappedKeys.equal(key, MappedKeys.PageUp)) {
                                        fallback = KeyCommand.PAGE_UP
                                    } else if (MappedKeys.equal(key, MappedKeys.PageDown)) {
                                        fallback = KeyCommand.PAGE_DOWN
                                    } else if (MappedKeys.equal(key, MappedKeys.MoveHome)) {
                                        fallback = KeyCommand.LINE_START
                                    } else if (MappedKeys.equal(key, MappedKeys.MoveEnd)) {
                                        fallback = KeyCommand.LINE_END
                                    } else if (!MappedKeys.equal(key, MappedKeys.Enter) && !MappedKeys.equal(key, MappedKeys.NumPadEnter)) {
                                        if (MappedKeys.equal(key, MappedKeys.Backspace)) {
                                            fallback = KeyCommand.DELETE_PREV_CHAR
                                        } else if (MappedKeys.equal(key, MappedKeys.Delete)) {
                                            fallback = KeyCommand.DELETE_NEXT_CHAR
                                        } else if (MappedKeys.equal(key, MappedKeys.Paste)) {
                                            fallback = KeyCommand.PASTE
                                        } else if (MappedKeys.equal(key, MappedKeys.Cut)) {
                                            fallback = KeyCommand.CUT
                                        } else if (MappedKeys.equal(key, MappedKeys.Copy)) {
                                            fallback = KeyCommand.COPY
                                        } else if (MappedKeys.equal(key, MappedKeys.Tab)) {
                                            fallback = KeyCommand.TAB
                                        }
                                    } else {
                                        fallback = KeyCommand.NEW_LINE
                                    }
                                }
                            }
                            command = fallback
                        }
                    }
                    // Commands whose editsText flag is set run only when the field is editable. Others,
                    // such as pure cursor moves, also run on read-only text.
                    if (command != null && (!command.editsText || editable)) {
                        // result.b starts true before the command runs, and handled is read from
                        // it afterwards rather than set to true directly.
                        val result = qp4(0)
                        result.b = true
                        val apply = xy(command, keyInput, result, 22)
                        val current = keyInput.value
                        // The command acts on this selection object, built from the current value,
                        // offset mapping, layout result and prepared selection state. The outcome
                        // is then compared with the current value.
                        val selection = TextFieldPreparedSelection(current, keyInput.offsetMapping, keyInput.state.layoutResult(), preparedState)
                        apply.invoke(selection)
                        // The comparison uses the ranges from before and after the command, so a
                        // cursor move with unchanged text still counts as a change.
                        val sameSelection = TextRanges.equal(selection.selection, current.selection)
                        val text = selection.text
                        // onValueChange is called only when the selection or the text actually changed.
                        if (!sameSelection || text != current.text) {
                            keyInput.onValueChange.invoke(KeyInputValues.copy(current, text, selection.selection, 4))
                        }
                        // forceNextSnapshot is set after every command that runs, even when the
                        // command changed nothing.
                        val undoManager = keyInput.undoManager
                        if (undoManager != null) {
                            undoManager.forceNextSnapshot = true
                        }
                        handled = result.b
                    }
                }
                // Returns false for events that produced neither committed text nor an allowed
                // command.
                handled
            }
        }
    }
}
