/*
 * LMS interface for trainings that report xAPI course statements (their lib/lms.js names the
 * activity type http://adlnet.gov/expapi/activities/course); the app also adds lib/main.bundle.js
 * to their index file. Same values and lemon:// reports as lms.js; an xAPI statement whose verb is
 * "completed" or "passed" ends the training, "progressed" carries its progress.
 */
(function () {
    var dataChunk = '[lemon_cookie_value]';
    var bookmark = '[lemon_bookmark_value]';
    var percent = 0;

    function report() {
        window.location.href = 'lemon://save_progress?p=' + percent + '&s=1&c='
            + encodeURIComponent(JSON.stringify(dataChunk || '')) + '&e=' + encodeURIComponent(JSON.stringify(bookmark || ''));
    }

    function verbOf(statement) {
        var id = statement && statement.verb && statement.verb.id || '';
        return id.substring(id.lastIndexOf('/') + 1);
    }

    window.lemonLms = {
        getDataChunk: function () { return dataChunk || ''; },
        setDataChunk: function (data) { dataChunk = data; report(); return true; },
        getBookmark: function () { return bookmark || ''; },
        setBookmark: function (b) { bookmark = b; report(); return true; },
        sendStatement: function (statement) {
            var verb = verbOf(statement);
            if (verb === 'completed' || verb === 'passed') {
                percent = 100;
            } else if (verb === 'progressed' && statement.result && statement.result.extensions) {
                var keys = Object.keys(statement.result.extensions);
                for (var i = 0; i < keys.length; i++) {
                    var value = Number(statement.result.extensions[keys[i]]);
                    if (!isNaN(value)) percent = Math.max(percent, Math.min(100, value));
                }
            }
            report();
            return true;
        },
        exit: function () { window.location.href = 'http://lemon/quit'; return true; }
    };

    window.lemon_setStartvalue = function (value) { percent = Number(value) || 0; };
})();
