// The functions PrivacyActivity calls on each legal page once it has loaded.
function setCompany(s) { document.querySelectorAll('.company').forEach(function (e) { e.textContent = s; }); }
function textModify(s) { document.querySelectorAll('.app').forEach(function (e) { e.textContent = s; }); }
function setNotice(s) { document.getElementById('notice').textContent = s; }
function setVipContent(s) { var e = document.getElementById('vip'); if (e) e.textContent = s; }
