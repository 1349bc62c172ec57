/*
 * The story page's side of the app bridge (window.callToAnAndroidFunction, StoryDetailsJSObject):
 * every element with class "native-overlay" and an id is a place for a native view; the app lays
 * the view over the page at the element's offset and tells back its height, which the element
 * then reserves. Links are opened by the app.
 */
(function () {
  var bridge = window.callToAnAndroidFunction;
  function offsetOf(el) { return Math.round(el.getBoundingClientRect().top + window.scrollY); }
  function placeOverlays() {
    if (!bridge) return;
    var overlays = document.querySelectorAll('.native-overlay[id]');
    var positions = {};
    for (var i = 0; i < overlays.length; i++) {
      var top = offsetOf(overlays[i]);
      positions[overlays[i].id] = top;
      bridge.showOverlay(overlays[i].id, top);
    }
    bridge.reportPositions(JSON.stringify(positions));
    bridge.onArticleLength(document.body.scrollHeight);
  }
  window.setOverlayHeight = function (id, height) {
    var el = document.getElementById(id);
    if (!el) return;
    el.style.height = height + 'px';
    var overlays = document.querySelectorAll('.native-overlay[id]');
    for (var i = 0; i < overlays.length; i++) bridge.moveOverlay(overlays[i].id, offsetOf(overlays[i]));
    bridge.onArticleLength(document.body.scrollHeight);
  };
  window.showPollResults = function (pollId, answers, total) {
    var form = document.getElementById('poll-' + pollId);
    if (!form) return;
    var html = '';
    for (var id in answers) {
      var count = answers[id].count || 0;
      html += '<p>' + (answers[id].title || id) + ': ' + (total ? Math.round(100 * count / total) : 0) + '%</p>';
    }
    form.querySelector('.poll-results').innerHTML = html;
    form.classList.add('voted');
  };
  window.onLoginStatusChanged = function (loggedIn) {
    document.body.classList.toggle('logged-in', loggedIn);
    var polls = document.querySelectorAll('form.poll');
    for (var i = 0; i < polls.length; i++) {
      polls[i].querySelector('.poll-button').style.display = loggedIn ? '' : 'none';
      polls[i].querySelector('.poll-login').style.display = loggedIn ? 'none' : '';
      var answers = polls[i].querySelectorAll('input');
      for (var j = 0; j < answers.length; j++) answers[j].disabled = !loggedIn;
    }
  };
  document.addEventListener('click', function (e) {
    var a = e.target.closest && e.target.closest('a[href]');
    if (!a || !bridge) return;
    e.preventDefault();
    bridge.openUrl(a.href, a.target === '_blank');
  });
  document.addEventListener('DOMContentLoaded', function () {
    placeOverlays();
    if (bridge) bridge.onPageLoaded();
  });
})();
