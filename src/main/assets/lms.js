/*
 * LMS interface of a web based training (lib/lms.js), as the app installs it into the package
 * (WBTManager.patchLms). The app fills in the two values below with the state it saved the last
 * time: each is a JavaScript expression (a string literal, or '' when there is none).
 * The package reports through lemon:// links that WBTWebViewClient reads:
 *   lemon://save_progress?p=<percent>&s=<status>&c=<data chunk>&e=<bookmark>
 */
(function () {
    var dataChunk = '[lemon_cookie_value]';
    var bookmark = '[lemon_bookmark_value]';
    var percent = 0;

    function report() {
        window.location.href = 'lemon://save_progress?p=' + percent + '&s=1&c='
            + encodeURIComponent(JSON.stringify(dataChunk || '')) + '&e=' + encodeURIComponent(JSON.stringify(bookmark || ''));
    }

    window.lemonLms = {
        getDataChunk: function () { return dataChunk || ''; },
        setDataChunk: function (data) { dataChunk = data; report(); return true; },
        getBookmark: function () { return bookmark || ''; },
        setBookmark: function (b) { bookmark = b; report(); return true; },
        setProgress: function (p) { percent = Math.max(percent, Math.min(100, Number(p) || 0)); report(); return true; },
        setReachedEnd: function () { percent = 100; report(); return true; },
        exit: function () { window.location.href = 'http://lemon/quit'; return true; }
    };

    /* lemon_setStartvalue is called by the app with the saved progress in percent. */
    window.lemon_setStartvalue = function (value) { percent = Number(value) || 0; };
})();
