package unnamed

import android.net.Uri
import android.util.Patterns
import android.view.KeyCharacterMap

import java.io.File

import com.pelvetor.liapp.R

/**
 * Dispatches one of several bound function references through a single Function1 class;
 * functionIndex picks the branch, and the constructor values go unchanged to tu2. Each branch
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
     * 3, 9 and 14 return null instead.
     */
    override fun invoke(arg: Any?): Any? {
        return when (functionIndex) {
            0 -> {
                val booleanValue = arg as Boolean
                val node = receiver as v
                val keyPresses = node.E
                if (booleanValue) {
                    // True calls X0 and leaves tracked presses alone. False releases every press
                    // and then clears the tracking state.
                    node.X0()
                } else {
                    // When r is null no cancel jobs are launched, but the set and G are still
                    // cleared below.
                    if (node.r != null) {
                        // Cancel every key press that is still tracked in the scatter set.
                        val values = keyPresses.c
                        val metadata = keyPresses.a
                        // Each metadata long packs eight slot bytes, and the last long is not
                        // scanned as a group. With 3 longs, lastIndex is 1, so only words 0 and 1
                        // are visited.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // Skips a whole word when none of its eight bytes can mark an
                                // occupied slot. The per-byte test below is what decides
                                // occupancy.
                                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // Evaluates to 8 while i < lastIndex and to 7 when i ==
                                    // lastIndex. With lastIndex 1: i = 0 gives ~(-1) ushr 31 = 0,
                                    // so 8; i = 1 gives ~0 ushr 31 = 1, so 7.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A byte below 128, with its high bit clear, marks an
                                        // occupied slot. Only those slots hold a press.
                                        if ((slot and 0xffL) < 128L) {
                                            // The slot index is word * 8 + byte, so word 2, byte 5
                                            // reads values[21].
                                            val press = values[(i shl 3) + j] as rh4
                                            CoroutineLauncher.launch(node.B0(), null, t(node, press, null, 0), 3)
                                        }
                                        slot = slot shr 8
                                    }
                                    // A short count only happens on the last word, so the scan
                                    // ends here.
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
                        // G is not in the scatter set. It gets its own job, launched with 1 where
                        // set members use 0.
                        val press = node.G
                        if (press != null) {
                            CoroutineLauncher.launch(node.B0(), null, t(node, press, null, 1), 3)
                        }
                    }
                    // Cleared only after every job above has been created with its own press
                    // reference. Clearing first would leave nothing to iterate.
                    keyPresses.a()
                    node.G = null
                    node.Y0()
                }
                Unit
            }
            1 -> {
                val packageName = arg as String
                val filter = receiver as Filter
                // Toggles membership: an unselected package is added, a selected one is removed.
                val add = !(filter.uiState.value as PackageListState).selected.contains(packageName)
                CoroutineLauncher.launch(sd0.C(filter), null, ToggleCoroutine(packageName, add, null, 0), 3)
                Unit
            }
            2 -> {
                val list = arg as List<*>
                PackageMapper.map(list)
            }
            3 -> {
                val action = arg as ApplyRefundAction
                val reducer = receiver as PackageReducer
                val state = reducer.state
                // Once submitted is true, every action, including reset, is ignored.
                if (!(state.value as PackageState).submitted) {
                    if (action is ApplyRefundReasonSelected) {
                        do {
                            // Retried with a freshly read value until h accepts it. A concurrent
                            // change to another field is then not overwritten. The same loop shape
                            // is used for every field update below.
                            val value = state.value
                        } while (!state.h(value, (value as PackageState).copy(reason = action.reason)))
                    } else if (action is ApplyRefundDescriptionChanged) {
                        do {
                            val value = state.value
                        } while (!state.h(value, (value as PackageState).copy(description = uh5.A(600, action.text))))
                    } else if (action is ApplyRefundContactChanged) {
                        do {
                            val value = state.value
                        } while (!state.h(value, (value as PackageState).copy(contact = action.text)))
                    } else if (action is ApplyRefundImagesAdded) {
                        val uris = action.uris
                        if (!uris.isEmpty()) {
                            // Existing images come first, and duplicates are removed with order
                            // kept. With 2 stored and 3 new distinct URIs the list has 5, only the
                            // first 3 are stored, and the limit message is sent.
                            val list = ((state.value as PackageState).images + uris).toSet().toList()
                            do {
                                val value = state.value
                            } while (!state.h(value, (value as PackageState).copy(images = list.take(3))))
                            // Counted after de-duplication, so re-adding URIs that are already
                            // stored never triggers the message.
                            if (list.size > 3) {
                                reducer.sendEffect(ImagesLimitEffect(R.string.feedback_images_limit_reached, sb0.c(3)))
                            }
                        }
                    } else if (action is ApplyRefundImageRemoved) {
                        // Drops every entry equal to action.uri, not just the first.
                        do {
                            val value = state.value
                            val current = value as PackageState
                            val list = ArrayList<Uri>()
                            for (uri in current.images) {
                                if (uri != action.uri) {
                                    list.add(uri)
                                }
                            }
                        } while (!state.h(value, current.copy(images = list)))
                    } else if (action is ApplyRefundConfirmationChanged) {
                        do {
                            val value = state.value
                        } while (!state.h(value, (value as PackageState).copy(confirmed = action.checked)))
                    } else if (action == ApplyRefundReset) {
                        // Replaces the state outright with defaults, without the read-retry loop.
                        state.j(null, PackageState())
                    } else {
                        // Any action not matched above reaches st5.c() and returns null.
                        if (action != ApplyRefundSubmit) {
                            st5.c()
                            return null
                        }
                        val value = state.value as PackageState
                        // Checks run in a fixed order, and only the first failing one sends a
                        // message: reason, description, contact present, contact an e-mail
                        // address, then confirmation.
                        if (!value.submitting && !value.submitted) {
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
                                        // submitting is set before the job starts, so a second
                                        // submit is stopped by the guard above. The job gets the
                                        // trimmed description and contact and the snapshot read
                                        // before this flag changed.
                                        do {
                                            val current = state.value
                                        } while (!state.h(current, (current as PackageState).copy(submitted = false, submitting = true)))
                                        CoroutineLauncher.launch(sd0.C(reducer), null, RefundCoroutine(reducer, value, reason, description, contact, null), 3)
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
            4 -> {
                // Cases 4 to 7 differ only in the IpSource and the third IpInfoFetcher argument.
                // The continuation is passed through, so the result is whatever fetch returns.
                val continuation = arg as hm0
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPINFO, IpInfoFetcher::ipinfo, continuation)
            }
            5 -> {
                val continuation = arg as hm0
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPWHO, IpInfoFetcher::ipwho, continuation)
            }
            6 -> {
                val continuation = arg as hm0
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.IPIFY, IpInfoFetcher::ipify, continuation)
            }
            7 -> {
                val continuation = arg as hm0
                (receiver as ClientIpInfoRepository).fetch(IpLookupSource.KDZH, IpInfoFetcher::kdzh, continuation)
            }
            8 -> {
                val path = arg as String
                // Any exception from the check, such as a SecurityException, counts as "does not
                // exist".
                runCatching { File(path).exists() }.getOrDefault(false)
            }
            9 -> {
                val feedbackEvent = arg as FeedbackUiAction
                val feedbackContext = receiver as FeedbackContext
                val state = feedbackContext.state
                // SubmitTextEvent writes subject, ContactEvent writes description and AttachEvent
                // writes contact. Keep this mapping in step with the screen that sends them.
                if (feedbackEvent is SubmitTextEvent) {
                    do {
                        val value = state.value
                    } while (!state.h(value, (value as FeedbackState).copy(subject = feedbackEvent.value)))
                } else if (feedbackEvent is ContactEvent) {
                    do {
                        val value = state.value
                    } while (!state.h(value, (value as FeedbackState).copy(description = feedbackEvent.value)))
                } else if (feedbackEvent is AttachEvent) {
                    do {
                        val value = state.value
                    } while (!state.h(value, (value as FeedbackState).copy(contact = feedbackEvent.value)))
                } else if (feedbackEvent is ImagesAddedEvent) {
                    val uris = feedbackEvent.uris
                    if (!uris.isEmpty()) {
                        // Same merge rule as the refund form: order kept, duplicates dropped, at
                        // most 3 stored, and a message when more were offered.
                        val list = ((state.value as FeedbackState).images + uris).toSet().toList()
                        do {
                            val value = state.value
                        } while (!state.h(value, (value as FeedbackState).copy(images = list.take(3))))
                        if (list.size > 3) {
                            feedbackContext.sendEffect(FeedbackEffect(R.string.feedback_images_limit_reached, sb0.c(3)))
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
                    } while (!state.h(value, current.copy(images = list)))
                } else {
                    if (feedbackEvent != SubmitEvent) {
                        st5.c()
                        return null
                    }
                    // Only submitting blocks a repeat. Subject is not validated, and there is no
                    // submitted flag here.
                    if (!(state.value as FeedbackState).submitting) {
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
                                // Marked submitting before the launch so a repeated submit is
                                // ignored while the job runs.
                                do {
                                    val current = state.value
                                } while (!state.h(current, (current as FeedbackState).copy(submitting = true)))
                                CoroutineLauncher.launch(sd0.C(feedbackContext), null, ReportCoroutine(feedbackContext, feedbackState, description, contact, null), 3)
                            }
                        }
                    }
                }
                Unit
            }
            10 -> {
                val error = arg as Throwable
                (receiver as oa3).k(error)
                Unit
            }
            11 -> {
                val mode = arg as Mode
                val controller = receiver as Controller
                // Compared by identity. Selecting the current mode launches nothing.
                if (mode !== (controller.store.state.value as ControllerState).mode) {
                    CoroutineLauncher.launch(sd0.C(controller), null, UpdateCoroutine(controller, mode, null, 29), 3)
                }
                Unit
            }
            12 -> {
                val query = arg as String
                val holder = receiver as SelectionHolder
                holder.query.j(null, query)
                Unit
            }
            13 -> {
                val item = arg as String
                val holder = receiver as SelectionHolder
                val selected = holder.selected
                do {
                    val value = selected.value
                    val set = value as Set<*>
                } while (!selected.h(value, if (set.contains(item)) l75.c(set, item) else l75.e(set, item)))
                Unit
            }
            14 -> {
                val subscriptionRefundEvent = arg as SubscriptionRefundEvent
                val subscriptionRefundViewModel = receiver as SubscriptionRefundViewModel
                if (subscriptionRefundEvent == RefundSubmitEvent) {
                    subscriptionRefundViewModel.refresh()
                } else if (subscriptionRefundEvent == RefundCancelEvent) {
                    subscriptionRefundViewModel.sendEffect(RefundCloseEffect)
                } else {
                    if (subscriptionRefundEvent != RefundCheckEvent) {
                        st5.c()
                        return null
                    }
                    val value = subscriptionRefundViewModel.state.value as SubscriptionRefundUiState
                    // Ignored while processing. A non-cancelable state and a missing subscription
                    // both show the same hint.
                    if (!value.isSubmitting) {
                        if (!value.cancellable) {
                            subscriptionRefundViewModel.sendEffect(RefundHintEffect(R.string.subscription_refund_no_cancelable_hint))
                        } else {
                            val subscription = value.subscription
                            if (subscription == null) {
                                subscriptionRefundViewModel.sendEffect(RefundHintEffect(R.string.subscription_refund_no_cancelable_hint))
                            } else {
                                CoroutineLauncher.launch(sd0.C(subscriptionRefundViewModel), null, RefreshCoroutine(subscriptionRefundViewModel, subscription, null, 18), 3)
                            }
                        }
                    }
                }
                Unit
            }
            15 -> {
                val position = (arg as h54).a
                val node = receiver as tn5
                // Nothing is launched when no xn5 is found for this node.
                val target = sd0.s(node, yn5.a) as xn5?
                if (target != null) {
                    val callback = sn5(node, position)
                    CoroutineLauncher.launch(node.B0(), null, o(node, position, target, callback, null), 3)
                }
                Unit
            }
            16 -> {
                val function = arg as Function1<*, *>
                (receiver as mn5).b.a(function)
                Unit
            }
            else -> {
                val event = (arg as le3).a
                val keyInput = receiver as ko5
                val preparedState = keyInput.f
                val editable = keyInput.d
                var handled = false
                val commit: pd0?
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val deadKeys = keyInput.i
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int?
                    if ((unicodeChar and Int.MIN_VALUE) != 0) {
                        // A dead key: remember it and combine it with the next character.
                        deadKeys.a = unicodeChar and 0x7fffffff
                        codePoint = null
                    } else {
                        val pending = deadKeys.a
                        if (pending != null) {
                            deadKeys.a = null
                            // getDeadChar returns 0 when the pair has no combined form. The plain
                            // character is then committed and the accent is dropped.
                            val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                            val combined: Int? = if (deadChar == 0) null else deadChar
                            codePoint = combined ?: unicodeChar
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    if (codePoint != null) {
                        // appendCodePoint writes two UTF-16 units for a code point above U+FFFF.
                        val text = StringBuilder().appendCodePoint(codePoint).toString()
                        commit = pd0(text, 1)
                    } else {
                        commit = null
                    }
                } else {
                    commit = null
                }
                if (commit != null) {
                    // On a read-only field typed text is discarded and handled stays false.
                    // Command mapping is still skipped because commit is non-null.
                    if (editable) {
                        keyInput.a(sb0.c(commit))
                        preparedState.a = null
                        handled = true
                    }
                } else if (jz5.z(event) == 2) {
                    var command: ke3?
                    if (event.isShiftPressed && event.isAltPressed) {
                        val key = ap0.d(event.keyCode)
                        command = if (je3.a(key, je3.f)) {
                            ke3.SELECT_LINE_LEFT
                        } else if (je3.a(key, je3.g)) {
                            ke3.SELECT_LINE_RIGHT
                        } else if (je3.a(key, je3.d)) {
                            ke3.SELECT_HOME
                        } else if (je3.a(key, je3.e)) {
                            ke3.SELECT_END
                        } else {
                            null
                        }
                    } else if (event.isAltPressed) {
                        val key = ap0.d(event.keyCode)
                        command = if (je3.a(key, je3.f)) {
                            ke3.LINE_LEFT
                        } else if (je3.a(key, je3.g)) {
                            ke3.LINE_RIGHT
                        } else if (je3.a(key, je3.d)) {
                            ke3.HOME
                        } else if (je3.a(key, je3.e)) {
                            ke3.END
                        } else {
                            null
                        }
                    } else {
                        command = null
                    }
                    // Lookup order matters: Shift+Alt and Alt line moves win first, then
                    // Shift+Ctrl, Ctrl, Shift and Alt tables, then the common mapping. A key
                    // matched earlier never reaches later tables.
                    if (command == null) {
                        if (event.isShiftPressed && event.isCtrlPressed) {
                            val key = ap0.d(event.keyCode)
                            command = if (je3.a(key, je3.f)) {
                                ke3.SELECT_LEFT_WORD
                            } else if (je3.a(key, je3.g)) {
                                ke3.SELECT_RIGHT_WORD
                            } else if (je3.a(key, je3.d)) {
                                ke3.SELECT_PREV_PARAGRAPH
                            } else if (je3.a(key, je3.e)) {
                                ke3.SELECT_NEXT_PARAGRAPH
                            } else {
                                null
                            }
                        } else if (event.isCtrlPressed) {
                            val key = ap0.d(event.keyCode)
                            command = if (je3.a(key, je3.f)) {
                                ke3.LEFT_WORD
                            } else if (je3.a(key, je3.g)) {
                                ke3.RIGHT_WORD
                            } else if (je3.a(key, je3.d)) {
                                ke3.PREV_PARAGRAPH
                            } else if (je3.a(key, je3.e)) {
                                ke3.NEXT_PARAGRAPH
                            } else if (je3.a(key, je3.k)) {
                                ke3.DELETE_PREV_CHAR
                            } else if (je3.a(key, je3.t)) {
                                ke3.DELETE_NEXT_WORD
                            } else if (je3.a(key, je3.s)) {
                                ke3.DELETE_PREV_WORD
                            } else if (je3.a(key, je3.B)) {
                                ke3.DESELECT
                            } else {
                                null
                            }
                        } else if (event.isShiftPressed) {
                            val key = ap0.d(event.keyCode)
                            command = if (je3.a(key, je3.v)) {
                                ke3.SELECT_LINE_START
                            } else if (je3.a(key, je3.w)) {
                                ke3.SELECT_LINE_END
                            } else {
                                null
                            }
                        } else if (event.isAltPressed) {
                            val key = ap0.d(event.keyCode)
                            command = if (je3.a(key, je3.s)) {
                                ke3.DELETE_FROM_LINE_START
                            } else if (je3.a(key, je3.t)) {
                                ke3.DELETE_TO_LINE_END
                            } else {
                                null
                            }
                        } else {
                            command = null
                        }
                        if (command == null) {
                            // Fall back to the common key mapping.
                            var fallback: ke3? = null
                            if (event.isCtrlPressed && event.isShiftPressed) {
                                if (je3.a(ap0.d(event.keyCode), je3.o)) {
                                    fallback = ke3.REDO
                                }
                            } else if (event.isCtrlPressed) {
                                val key = jz5.v(event)
                                // With Ctrl, keys j and x both map to COPY. This lookup uses
                                // jz5.v(event) rather than the key code.
                                if (!je3.a(key, je3.j) && !je3.a(key, je3.x)) {
                                    if (je3.a(key, je3.l)) {
                                        fallback = ke3.PASTE
                                    } else if (je3.a(key, je3.m)) {
                                        fallback = ke3.CUT
                                    } else if (je3.a(key, je3.i)) {
                                        fallback = ke3.SELECT_ALL
                                    } else if (je3.a(key, je3.n)) {
                                        fallback = ke3.REDO
                                    } else if (je3.a(key, je3.o)) {
                                        fallback = ke3.UNDO
                                    }
                                } else {
                                    fallback = ke3.COPY
                                }
                            } else if (!event.isCtrlPressed) {
                                if (event.isShiftPressed) {
                                    val key = ap0.d(event.keyCode)
                                    if (je3.a(key, je3.f)) {
                                        fallback = ke3.SELECT_LEFT_CHAR
                                    } else if (je3.a(key, je3.g)) {
                                        fallback = ke3.SELECT_RIGHT_CHAR
                                    } else if (je3.a(key, je3.d)) {
                                        fallback = ke3.SELECT_UP
                                    } else if (je3.a(key, je3.e)) {
                                        fallback = ke3.SELECT_DOWN
                                    } else if (je3.a(key, je3.C)) {
                                        fallback = ke3.SELECT_PAGE_UP
                                    } else if (je3.a(key, je3.D)) {
                                        fallback = ke3.SELECT_PAGE_DOWN
                                    } else if (je3.a(key, je3.v)) {
                                        fallback = ke3.SELECT_LINE_START
                                    } else if (je3.a(key, je3.w)) {
                                        fallback = ke3.SELECT_LINE_END
                                    } else if (je3.a(key, je3.x)) {
                                        fallback = ke3.PASTE
                                    }
                                } else {
                                    val key = ap0.d(event.keyCode)
                                    if (je3.a(key, je3.f)) {
                                        fallback = ke3.LEFT_CHAR
                                    } else if (je3.a(key, je3.g)) {
                                        fallback = ke3.RIGHT_CHAR
                                    } else if (je3.a(key, je3.d)) {
                                        fallback = ke3.UP
                                    } else if (je3.a(key, je3.e)) {
                                        fallback = ke3.DOWN
                                    } else if (je3.a(key, je3.h)) {
                                        fallback = ke3.CENTER
                                    } else if (je3.a(key, je3.C)) {
                                        fallback = ke3.PAGE_UP
                                    } else if (je3.a(key, je3.D)) {
                                        fallback = ke3.PAGE_DOWN
                                    } else if (je3.a(key, je3.v)) {
                                        fallback = ke3.LINE_START
                                    } else if (je3.a(key, je3.w)) {
                                        fallback = ke3.LINE_END
                                    } else if (!je3.a(key, je3.r) && !je3.a(key, je3.E)) {
                                        if (je3.a(key, je3.s)) {
                                            fallback = ke3.DELETE_PREV_CHAR
                                        } else if (je3.a(key, je3.t)) {
                                            fallback = ke3.DELETE_NEXT_CHAR
                                        } else if (je3.a(key, je3.A)) {
                                            fallback = ke3.PASTE
                                        } else if (je3.a(key, je3.y)) {
                                            fallback = ke3.CUT
                                        } else if (je3.a(key, je3.z)) {
                                            fallback = ke3.COPY
                                        } else if (je3.a(key, je3.p)) {
                                            fallback = ke3.TAB
                                        }
                                    } else {
                                        fallback = ke3.NEW_LINE
                                    }
                                }
                            }
                            command = fallback
                        }
                    }
                    // Commands whose b flag is set run only when the field is editable. Others,
                    // such as pure cursor moves, also run on read-only text.
                    if (command != null && (!command.b || editable)) {
                        // result.b starts true, so the key counts as handled unless the applied
                        // command clears it.
                        val result = qp4(0)
                        result.b = true
                        val apply = xy(command, keyInput, result, 22)
                        val current = keyInput.c
                        val selection = mo5(current, keyInput.g, keyInput.a.d(), preparedState)
                        apply.invoke(selection)
                        val sameSelection = cq5.b(selection.f, current.b)
                        val text = selection.g
                        // k is called only when the selection or the text actually changed.
                        if (!sameSelection || text != current.a) {
                            keyInput.k.invoke(ep5.a(current, text, selection.f, 4))
                        }
                        val undoManager = keyInput.h
                        if (undoManager != null) {
                            // Set after every applied command, even one that changed nothing.
                            undoManager.e = true
                        }
                        handled = result.b
                    }
                }
                handled
            }
        }
    }
}
