/*
 * Builds the server-selection screen in Jetpack Compose. ServerScreen reads state from a
 * Koin-provided ServerViewModel and hands it to ServerList, which places a blue header with a
 * search field above a lazy list of free nodes followed by expandable server groups. User actions
 * travel back up as callbacks: search text, group toggles, pull-to-refresh and permitted picks
 * reach the view model, and each pick also calls onBack. A paid-server pick without VIP opens the
 * VIP screen instead. The search field reports its on-screen bounds upward so that taps elsewhere
 * can clear focus and hide the keyboard. When the state is not VIP, group headers and server rows
 * are drawn dimmed with a grey badge.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pelvetor.liapp.R
import org.koin.androidx.compose.koinViewModel

/**
 * Shared palette and card shape used by the composables below. ColorPrimaryText and ColorHighlight
 * are the lighter greys used for dimmed, locked content rather than for normal text.
 */
val ColorCardBackground = Color(0xFFF4F4F4)
val ColorAccent = Color(0xFF0059FF)
val ColorSecondaryText = Color(0xFF333333)
val ColorDivider = Color(0xFF707070)
val ColorMuted = Color(0xFF9C9C9C)
val ColorSelectedHighlight = Color(0xFFDCEBFF)
val ColorPrimaryText = Color(0xFFB0B0B0)
val ColorHighlight = Color(0xFFC1C1C1)
val ColorVipBadge = Color(0xFF9A9A9A)
val ColorVipBorder = Color(0xFFE8E8E8)
val CardCornerRadius = RoundedCornerShape(18.dp)

/**
 * 服务器卡片组件。
 */
@Composable
fun ServerCard(
    group: ServerGroup,
    searchQuery: String,
    expanded: Boolean,
    selected: Boolean,
    onToggle: () -> Unit,
    onSelect: (String) -> Unit
) {
    // The parameters carry shifted meanings, as the call in CountryGroupToggle shows: expanded
    // carries the connection flag, searchQuery the selected server name, and selected the locked
    // (non-VIP) flag. Whether the server list is open comes from group.isExpanded, not from
    // expanded.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardCornerRadius)
            .background(Color.White)
    ) {
        // animateContentSize eases the card's own height change with the same 220 ms curve used by
        // the list's expand and shrink, so the LazyColumn item resizes without a jump.
        Column(
            modifier = Modifier.animateContentSize(tween(durationMillis = 220, easing = FastOutSlowInEasing))
        ) {
            // The header receives group.isExpanded, so its arrow follows the group's own open
            // flag, and the locked flag dims its icon and text.
            ServerGroupHeader(group = group, expanded = group.isExpanded, selected = selected, onClick = onToggle)
            // Expansion combines a 220 ms vertical grow or shrink with a quicker 140 ms fade, so
            // rows are mostly faded before the height finishes collapsing.
            AnimatedVisibility(
                visible = group.isExpanded,
                enter = expandVertically(tween(durationMillis = 220, easing = FastOutSlowInEasing)) +
                    fadeIn(tween(durationMillis = 140)),
                exit = shrinkVertically(tween(durationMillis = 220, easing = FastOutSlowInEasing)) +
                    fadeOut(tween(durationMillis = 140))
            ) {
                Column {
                    for (server in group.servers) {
                        // A row is highlighted only while connected and when its name equals the
                        // selected server name. For example, with isConnected false no row is
                        // highlighted even if the names match. vip receives the locked flag, which
                        // dims the row and greys its badge.
                        ServerRow(
                            node = server,
                            selected = expanded && server.name == searchQuery,
                            vip = selected,
                            onClick = { onSelect(server.name) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ServerGroupHeader(
    group: ServerGroup,
    expanded: Boolean,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The arrow angle animates to 0 degrees when open and 180 when closed, so opening a closed
    // group turns it from 180 back to 0 over 220 ms.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 0f else 180f,
        animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing)
    )
    // The whole 84 dp header row is the tap target for toggling the group.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(84.dp)
            .clickable(onClick = onClick)
            .padding(start = 22.dp, end = 22.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The group icon is loaded by Coil from group.icon and drawn at 42% opacity when locked.
        AsyncImage(
            model = group.icon,
            contentDescription = null,
            modifier = Modifier
                .size(width = 38.dp, height = 29.dp)
                .alpha(if (selected) 0.42f else 1f),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.width(18.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = group.name,
                color = if (selected) ColorPrimaryText else ColorSecondaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(Modifier.height(3.dp))
            // The subtitle formats the number of servers in the group into a string resource, so
            // an empty group shows a count of zero.
            Text(
                text = stringResource(R.string.server_location_count_template, group.servers.size),
                color = if (selected) ColorHighlight else ColorMuted,
                fontSize = 12.sp,
                maxLines = 1
            )
        }
        Spacer(Modifier.width(14.dp))
        // An empty 48 dp slot keeps the arrow at a fixed distance from the text column.
        Spacer(Modifier.size(48.dp))
        Spacer(Modifier.width(12.dp))
        // The rotate modifier is applied only while the angle is non-zero, so at rest in the open
        // state the arrow is drawn unrotated.
        AsyncImage(
            model = R.drawable.icon_server_group_arrow,
            contentDescription = null,
            modifier = Modifier
                .size(27.dp)
                .then(if (rotation != 0f) Modifier.rotate(rotation) else Modifier)
                .alpha(if (selected) 0.38f else 1f),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
fun VpnLogo() {
    AsyncImage(
        model = R.drawable.img_vpn_logo,
        contentDescription = null,
        modifier = Modifier.size(26.dp),
        contentScale = ContentScale.Fit
    )
}

/**
 * Free-node row, numbered by the caller. It is clipped to 14 dp corners before the background is
 * painted, so the selection highlight follows the rounding.
 */
@Composable
fun FreeNodeRow(
    index: Int,
    node: ServerNode,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) ColorSelectedHighlight else Color.White)
            .clickable(onClick = onClick)
            .padding(start = 24.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        VpnLogo()
        Spacer(Modifier.width(24.dp))
        Text(
            text = stringResource(R.string.server_free_node_numbered, index),
            modifier = Modifier.weight(1f),
            color = ColorSecondaryText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Ping values from 0 through 999 show the good-ping icon, and a negative ping or one of
        // 1000 or more shows the other icon. For example, ping 250 is good, while ping 1000 or -1
        // is not.
        SelectionIndicator(
            icon = if (node.ping in 0L until 1000L) R.drawable.icon_ping_ok else R.drawable.icon_ping_ok_not,
            selected = selected
        )
    }
}

/**
 * Draws a faint white circle centered on the top-right corner with a radius of 0.6 times the
 * height, so only its lower-left quarter shows. For a 190-unit-high box that radius is 114. It
 * only draws and handles no input.
 */
@Composable
fun ClickableBox(modifier: Modifier) {
    Canvas(modifier = modifier) {
        drawCircle(
            color = Color.White.copy(alpha = 0.08f),
            radius = size.height * 0.6f,
            center = Offset(size.width, 0f)
        )
    }
}

@Composable
fun SearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(Color.White)
            .padding(start = 12.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The decorationBox centers the text vertically and adds no placeholder.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(
                color = ColorSecondaryText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            ),
            singleLine = true,
            cursorBrush = SolidColor(ColorAccent),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    innerTextField()
                }
            }
        )

        Spacer(Modifier.width(14.dp))

        // The search glyph is drawn by TintedIcon after a 14 dp gap and is not clickable.
        TintedIcon(
            tint = ColorSecondaryText,
            modifier = Modifier.size(25.dp)
        )
    }
}

@Composable
fun TintedIcon(
    tint: Color,
    modifier: Modifier
) {
    // Draws a magnifier shape scaled to the smaller side. For a 100 px square, the ring has radius
    // 30 and stroke 10 around (42, 42), and the handle runs from (63, 63) to (90, 90). The 0.7
    // factor places the handle start near the ring's 45 degree point, since cos 45° is about
    // 0.707.
    Canvas(modifier = modifier) {
        val strokeWidth = size.minDimension * 0.1f
        val radius = size.minDimension * 0.3f
        val center = Offset(size.width * 0.42f, size.height * 0.42f)
        drawCircle(color = tint, radius = radius, center = center, style = Stroke(width = strokeWidth))
        drawLine(
            color = tint,
            start = Offset(center.x + radius * 0.7f, center.y + radius * 0.7f),
            end = Offset(size.width * 0.9f, size.height * 0.9f),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
    }
}

@Composable
fun LabelText(
    text: String,
    modifier: Modifier = Modifier
) {
    // The 2 dp start padding is added after the caller's modifier.
    Text(
        text = text,
        modifier = modifier.padding(start = 2.dp),
        color = ColorMuted,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun ServerHeader(
    searchQuery: String,
    onSearchQueryChanged: (String) -> Unit,
    onBack: () -> Unit,
    onSearchBoundsChanged: (Rect) -> Unit
) {
    // A 190 dp accent band; the search field sits at its bottom edge with 28 dp insets.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(190.dp)
            .background(ColorAccent)
    ) {
        // Drawn first, so the decorative circle fills the whole header behind the bar and the
        // search field.
        ClickableBox(Modifier.matchParentSize())
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 44 dp box enlarges the tap area around the 18 dp back icon, which is tinted
            // white.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_back),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
            Text(
                text = stringResource(R.string.server_screen_title),
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Matches the back button's width so that the weighted title is centered on screen.
            Spacer(Modifier.size(44.dp))
        }
        // Bounds are reported in root coordinates on each layout pass, and ServerList uses them to
        // tell taps inside the field from taps outside.
        SearchTextField(
            value = searchQuery,
            onValueChange = onSearchQueryChanged,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 28.dp, end = 28.dp, bottom = 28.dp)
                .onGloballyPositioned { onSearchBoundsChanged(it.boundsInRoot()) }
        )
    }
}

@Composable
fun CountryGroupToggle(
    state: CountryGroupState,
    onToggleGroup: (String) -> Unit,
    onSelectFreeNode: (ServerNode) -> Unit,
    onSelectServer: (String) -> Unit,
    modifier: Modifier
) {
    // Locked is the inverse of isVip and drives the dimmed look of every group header and server
    // row.
    val locked = !state.isVip
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 22.dp, top = 26.dp, end = 22.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Free nodes come first and are numbered from one, so the first node shows number 1. A row
        // is selected when its name equals selectedServerName.
        itemsIndexed(state.freeNodes) { index, node ->
            FreeNodeRow(
                index = index + 1,
                node = node,
                selected = node.name == state.selectedServerName,
                onClick = { onSelectFreeNode(node) }
            )
        }
        // Groups follow the free nodes. Toggling passes the group's name to the callback, and
        // server picks pass the server name through unchanged.
        items(state.groups) { group ->
            ServerCard(
                group = group,
                searchQuery = state.selectedServerName,
                expanded = state.isConnected,
                selected = locked,
                onToggle = { onToggleGroup(group.name) },
                onSelect = onSelectServer
            )
        }
    }
}

@Composable
fun MessageList(
    message: String,
    modifier: Modifier
) {
    // Shows a single label inside a lazy column, so a long message can scroll.
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        item {
            LabelText(text = message)
        }
    }
}

@Composable
fun ServerScreen(
    onBack: () -> Unit,
    onOpenVip: () -> Unit,
    viewModel: ServerViewModel = koinViewModel()
) {
    // collectAsState recomposes the screen whenever the view model's state flow emits.
    val state by viewModel.state.collectAsState()

    // Free nodes can be picked regardless of VIP: the pick is stored and the screen closes at
    // once.
    ServerList(
        state = state,
        onBack = onBack,
        onSearchQueryChanged = viewModel::onSearchQueryChanged,
        onToggleGroup = viewModel::toggleCountryGroup,
        onSelectFreeNode = { node ->
            viewModel.selectFreeNode(node)
            onBack()
        },
        onSelectServer = { name ->
            if (state.isVip) {
                // With VIP, the server is selected and the screen closes; the VIP check reads the
                // state captured at this composition.
                viewModel.selectServer(name)
                onBack()
            } else {
                // Without VIP, a paid-server pick opens the VIP screen and leaves both the
                // selection and this screen unchanged.
                onOpenVip()
            }
        },
        onRefresh = viewModel::refreshServers
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerList(
    state: CountryGroupState,
    onBack: () -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    onToggleGroup: (String) -> Unit,
    onSelectFreeNode: (ServerNode) -> Unit,
    onSelectServer: (String) -> Unit,
    onRefresh: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Holds the search field's last reported bounds. It stays null until the header has been laid
    // out, and until then every tap clears focus.
    val searchBounds = remember { mutableStateOf<Rect?>(null) }
    val bounds = searchBounds.value
    // Remembered on the focus manager and keyboard controller so the lambda stays the same object
    // between recompositions, which keeps the pointerInput key stable. keyboardController may be
    // null, and then only focus is cleared.
    val clearFocus: () -> Unit = remember(focusManager, keyboardController) {
        {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
    }

    // Tapping anywhere outside the search field dismisses the keyboard.
    PullToRefreshBox(
        isRefreshing = state.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(bounds, clearFocus) {
                // The gesture block restarts whenever bounds or clearFocus changes, so the tap
                // test always uses the latest rectangle. A tap whose offset lies inside it leaves
                // focus alone.
                detectTapGestures { offset ->
                    if (bounds == null || !bounds.contains(offset)) {
                        clearFocus()
                    }
                }
            }
            .background(ColorCardBackground)
            .navigationBarsPadding()
    ) {
        // The header sits above the list, and the list takes the remaining height through weight,
        // so the list scrolls while the header stays fixed.
        Column(modifier = Modifier.fillMaxSize()) {
            ServerHeader(
                searchQuery = state.searchQuery,
                onSearchQueryChanged = onSearchQueryChanged,
                onBack = onBack,
                onSearchBoundsChanged = { searchBounds.value = it }
            )
            CountryGroupToggle(
                state = state,
                onToggleGroup = onToggleGroup,
                onSelectFreeNode = onSelectFreeNode,
                onSelectServer = onSelectServer,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
fun SelectionIndicator(
    icon: Int,
    selected: Boolean,
    vip: Boolean = false
) {
    // vip dims both icons to 38% opacity. It defaults to false, so free-node rows always draw them
    // fully opaque.
    val alpha = if (vip) 0.38f else 1f
    // The fixed 85 dp width with SpaceBetween pushes the ping icon to the left edge and the check
    // icon to the right, keeping both columns aligned across rows.
    Row(
        modifier = Modifier.width(85.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = icon,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .alpha(alpha),
            contentScale = ContentScale.Fit
        )
        // The checked drawable appears only when the row is selected.
        AsyncImage(
            model = if (selected) R.drawable.icon_server_checked else R.drawable.icon_server_check_not,
            contentDescription = null,
            modifier = Modifier
                .size(31.dp)
                .alpha(alpha),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
fun VipBadge(visible: Boolean) {
    // visible true draws the badge in greys, and false draws accent text on a light blue fill.
    // ServerRow passes its vip flag here, so badges turn grey only when locked.
    Text(
        text = stringResource(R.string.server_vip_badge),
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (visible) ColorVipBorder else Color(0xFFD9E8FF))
            .padding(horizontal = 11.dp, vertical = 3.dp),
        color = if (visible) ColorVipBadge else ColorAccent,
        fontSize = 12.sp
    )
}

@Composable
fun ServerRow(
    node: ServerNode,
    selected: Boolean,
    vip: Boolean,
    onClick: () -> Unit
) {
    // Unlike free-node rows, server rows are not clipped, so they sit flush inside the rounded
    // card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(66.dp)
            .background(if (selected) ColorSelectedHighlight else Color.White)
            .clickable(onClick = onClick)
            .padding(start = 22.dp, end = 22.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // weight(1f, fill = false) lets a long label shrink and ellipsize so the badge stays
            // visible, while a short label takes only its own width and the badge follows right
            // after it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label falls back through domain, name, city, region and country name to the
                // IP, taking the first value that is not blank. For example, with a blank domain
                // and name but a city set, the city is shown.
                Text(
                    text = node.domain.ifBlank {
                        node.name.ifBlank {
                            node.city.ifBlank {
                                node.region.ifBlank {
                                    node.countryName.ifBlank { node.ip }
                                }
                            }
                        }
                    },
                    modifier = Modifier.weight(1f, fill = false),
                    color = if (vip) ColorPrimaryText else ColorSecondaryText,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.width(10.dp))
                VipBadge(vip)
            }
        }
        // Same ping rule as free-node rows; here vip also dims both icons.
        SelectionIndicator(
            icon = if (node.ping in 0L until 1000L) R.drawable.icon_ping_ok else R.drawable.icon_ping_ok_not,
            selected = selected,
            vip = vip
        )
    }
}
