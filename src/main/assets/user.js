/*
 * story_content/user.js of a Storyline 360 training, as the app installs it
 * (WBTManager.patchStorylineUserJs). The app puts the saved resume state and bookmark in place of
 * the placeholders inside the quotes (or drops the quoted placeholder when there is none).
 * The bootstrapper the app patches calls getState() whenever the player stores its state, which
 * is then reported as the progress and state of the training.
 */
var lemonResumeState = lemonUnquote("'[lemon_cookie_value]'");
var lemonBookmark = lemonUnquote("'[lemon_bookmark_value]'");
var lemonPercent = 0;

function lemonUnquote(value) {
    if (value.length >= 2 && value.charAt(0) === "'" && value.charAt(value.length - 1) === "'") {
        value = value.substring(1, value.length - 1);
    }
    return value === "''" ? '' : value;
}

function lemon_setStartvalue(value) {
    lemonPercent = Number(value) || 0;
}

/* The player's progress variable, if the training defines one, in percent. */
function lemonProgress() {
    try {
        var player = GetPlayer();
        var progress = Number(player.GetVar('progress'));
        if (!isNaN(progress)) lemonPercent = Math.max(lemonPercent, Math.min(100, progress));
    } catch (e) {
    }
    return lemonPercent;
}

function getState() {
    var state = window.wbtprogress || lemonResumeState || '';
    window.location.href = 'lemon://save_progress?p=' + lemonProgress() + '&s=1&c='
        + encodeURIComponent(state) + '&e=' + encodeURIComponent(lemonBookmark || '');
}
